/*
 * Carries one ThemeMakeupConcrete, set at construction and read back through getConcrete.
 */
package com.renvozo.makeup.thememakeup.event;

import com.renvozo.makeup.bean.ThemeMakeupConcrete;

public class ThemeMakeupConcreteEvent {

    private ThemeMakeupConcrete concrete;

    public ThemeMakeupConcreteEvent(ThemeMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }
}
