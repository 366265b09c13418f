/*
 * Exercises filter sessions. EditFilterGroup and PlayerFilterSessionWrapper add filters by type,
 * attach parameters from an integer-keyed map, write a config string and rebuild from it.
 * FilterSession listeners hear of filters that AudioPlayer adds to or removes from their group.
 * Several checks concern ids: a parameter keeps its id across updates, filter ids from a saved
 * config are kept, and filters added later get ids that do not collide with them. Listener
 * callbacks arrive through the main looper, so tests idle it before asserting.
 */
package com.zalsaza.gpuimagefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalsaza.gpuimagefilter.base.AudioPlayer;

import com.zalsaza.gpuimagefilter.base.EditFilterGroup;
import com.zalsaza.gpuimagefilter.base.FilterSession;
import com.zalsaza.gpuimagefilter.base.PlayerFilterSessionWrapper;
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.utils.FilterBatch;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.gpuimagefilter.utils.IdGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FilterSessionTest {

    /**
     * Builds the settings map the sessions take, where key 1 carries the path that ends up in the
     * parameter's mEffectPath.
     */
    private static Map<Integer, Object> effect(String path) {
        Map<Integer, Object> params = new HashMap<>();
        params.put(1, path);
        return params;
    }

    /** The edit screens add a sticker/effect filter and give it its settings, as WatermarkHelper does. */
    @Test
    public void effectAddedToTheSessionCarriesItsSettings() {
        EditFilterGroup group = new EditFilterGroup();
        // Filter type 20 is the one whose parameters come back as a DecodedVideoFilterParameter.
        int id = group.addFilter(20, "-1");
        assertTrue(group.updateFilterConfig(id, effect("/effects/a.ofeffect")));

        List<FilterParam> params = group.getFilterParams(id);
        assertEquals(1, params.size());
        DecodedVideoFilterParameter param = (DecodedVideoFilterParameter) params.get(0);
        assertEquals("/effects/a.ofeffect", param.mEffectPath);
        // Bit 0 of mOPType must be set after the update; masking with 1 isolates it.
        assertEquals(1, param.mOPType & 1);
    }

    @Test
    public void laterSettingsUpdateTheOneParameterAndKeepItsId() {
        PlayerFilterSessionWrapper session = new PlayerFilterSessionWrapper();
        int id = session.addFilter(20, "-1");
        session.setFilterParams(id, effect("/effects/a.ofeffect"));
        // Keeps the parameter id so the second update can be checked to reuse it rather than add a
        // new parameter.
        int paramId = session.getFilterParams(id).get(0).mParameterID;

        session.setFilterParams(id, effect("/effects/b.ofeffect"));

        List<FilterParam> params = session.getFilterParams(id);
        // Still only one parameter remains: the update replaced the existing parameter's path in
        // place.
        assertEquals(1, params.size());
        assertEquals(paramId, params.get(0).mParameterID);
        assertEquals("/effects/b.ofeffect", ((DecodedVideoFilterParameter) params.get(0)).mEffectPath);
    }

    @Test
    public void settingsOfAnUnknownFilterOrTypeAreRefused() {
        PlayerFilterSessionWrapper session = new PlayerFilterSessionWrapper();
        // 12345 was never returned by addFilter, so setFilterParams refuses it and returns false.
        assertFalse(session.setFilterParams(12345, effect("x")));
        // Type 99 is expected to take no parameters, so settings for it are refused even though
        // the filter exists.
        int noParamType = session.addFilter(99, "-1");
        assertFalse(session.setFilterParams(noParamType, effect("x")));
    }

    @Test
    public void sessionConfigReadsBackIntoAnotherSession() {
        PlayerFilterSessionWrapper first = new PlayerFilterSessionWrapper();
        int id = first.addFilter(20, "-1");
        first.setFilterParams(id, effect("/effects/a.ofeffect"));
        // The same config string is accepted both by FilterBatch.parse and by setFilterJson.
        String config = first.getFilterConfig();

        FilterBatch batch = new FilterBatch();
        batch.parse(config);
        assertEquals(1, batch.filterList.size());
        FilterInfo info = batch.filterList.get(0);
        assertEquals(20, info.filterType);
        // firstEntry is a NavigableMap method, so params is ordered by key, and this reads its
        // lowest-keyed parameter.
        assertEquals("/effects/a.ofeffect", ((DecodedVideoFilterParameter) info.params.firstEntry().getValue()).mEffectPath);

        PlayerFilterSessionWrapper second = new PlayerFilterSessionWrapper();
        List<Integer> ids = second.setFilterJson(config);
        assertEquals(1, ids.size());
        // The rebuilt session has a type 20 filter, so the round trip keeps filter types.
        assertTrue(second.hasFilter(20));
    }

    /** A saved config may order a filter with a smaller id after one with a larger id. */
    @Test
    public void filtersAddedAfterAConfigGetIdsOfTheirOwn() {
        PlayerFilterSessionWrapper first = new PlayerFilterSessionWrapper();
        first.setFilterParams(first.addFilter(20, "-1"), effect("/effects/a.ofeffect"));
        first.setFilterParams(first.addFilter(20, "-1"), effect("/effects/b.ofeffect"));
        FilterBatch batch = new FilterBatch();
        batch.parse(first.getFilterConfig());
        // base is ten above the id the generator just returned, so both rewritten ids lie beyond
        // it.
        int base = IdGenerator.nextFilterId() + 10;
        batch.filterList.get(0).filterId = base + 1;
        // The z orders place the larger id first, so the config lists base + 1 before base.
        batch.filterList.get(0).zOrder = 1;
        batch.filterList.get(1).filterId = base;
        batch.filterList.get(1).zOrder = 2;

        PlayerFilterSessionWrapper second = new PlayerFilterSessionWrapper();
        List<Integer> ids = second.setFilterJson(batch.toConfigString());
        // setFilterJson returns the saved ids in z order instead of issuing new ones.
        assertEquals(Arrays.asList(base + 1, base), ids);
        // The filter added afterwards must get an id different from both restored ids, even though
        // the smaller id came last.
        assertFalse(ids.contains(second.addFilter(20, "-1")));
    }

    /** The source compositor follows its group's filters through a FilterSession. */
    @Test
    public void filterSessionHearsOfAddedAndRemovedFilters() {
        // A fresh group id keeps this session apart from the groups other tests use on the
        // AudioPlayer obtained through getInstance.
        int group = IdGenerator.nextGroupId();
        FilterSession session = new FilterSession(Looper.getMainLooper(), group);
        final List<String> events = new ArrayList<>();
        // Listens for filter type 1000; the listener keeps the info it receives in onAdd so that
        // getFilterInfo can return it.
        session.addFilter(1000, new FilterSession.FilterListener() {
            FilterInfo info;

            @Override
            public void onAdd(FilterInfo filterInfo) {
                info = filterInfo;
                events.add("add " + filterInfo.filterId);
            }

            @Override
            public FilterInfo getFilterInfo() {
                return info;
            }

            @Override
            public void onRemove(Integer filterId) {
                events.add("remove " + filterId);
            }

            @Override
            public void onFilterConfUpdate(Integer confId, Object filterInfo, FilterParam lastParam) {
            }

            @Override
            public void onModify(FilterInfo newFilterInfo) {
            }

            @Override
            public void clear() {
            }
        });

        // The add is announced to the listener only when the main looper is idled on the next
        // line.
        int id = AudioPlayer.getInstance().addFilter(1000, "-1", 0, group);
        shadowOf(Looper.getMainLooper()).idle();
        AudioPlayer.getInstance().removeFilter(id, group);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one add and one remove arrive, in that order, both for the same id.
        assertEquals(Arrays.asList("add " + id, "remove " + id), events);
        session.destroy();
    }

    @Test
    public void removedFilterLeavesTheSession() {
        PlayerFilterSessionWrapper session = new PlayerFilterSessionWrapper();
        int id = session.addFilter(20, "-1");
        // removeFilter returns true for an existing id, and the filter's type is then gone from
        // the session.
        assertTrue(session.removeFilter(id));
        assertFalse(session.hasFilter(20));
    }
}
