/*
 * A source of experiments that can be initialised, loaded, and queried by key.
 */
package com.yy.abtest;

import com.yy.abtest.config.Experiment;

public interface ConfigSource {
    void load();

    Experiment getExperiment(String key);

    void init();
}
