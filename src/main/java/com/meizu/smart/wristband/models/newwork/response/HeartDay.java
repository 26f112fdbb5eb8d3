/*
 * Response bean holding one list of HeartEntity samples with no time bounds of its own; the list
 * is null until set.
 */
package com.meizu.smart.wristband.models.newwork.response;

import java.util.List;

/**
 * 下载的一段全天心率
 */
public class HeartDay {
    private List<HeartEntity> heartrates;

    public List<HeartEntity> getHeartrates() {
        return heartrates;
    }

    public void setHeartrates(List<HeartEntity> heartrates) {
        this.heartrates = heartrates;
    }
}
