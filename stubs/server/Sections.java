package server;

import java.util.Arrays;
import java.util.List;

/** Every section of the replacement, in the order a call is offered to them. */
public final class Sections {

    private static final List<Section> ALL = Arrays.asList(
            new MaterialSection(),
            new CountrySection(),
            new SearchSection(),
            new MusicSection(),
            new RenderSection(),
            new UploadSection(),
            new ConfigSection(),
            new FeedbackSection(),
            new AbTestSection(),
            new PushSection(),
            new FileSection());

    private Sections() {
    }

    public static List<Section> all() {
        return ALL;
    }
}
