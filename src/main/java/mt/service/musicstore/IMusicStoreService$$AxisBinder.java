/*
 * Supplies the Axis service locator with an IMusicStoreService: each buildAxisPoint call returns a
 * new MusicStoreApiService and does not use targetClass.
 */
package mt.service.musicstore;

import com.template.list.music.service.MusicStoreApiService;

import tv.athena.core.axis.AxisProvider;

public final class IMusicStoreService$$AxisBinder implements AxisProvider<IMusicStoreService> {
    @Override
    public IMusicStoreService buildAxisPoint(Class<IMusicStoreService> targetClass) {
        return new MusicStoreApiService();
    }
}
