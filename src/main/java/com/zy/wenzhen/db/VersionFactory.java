package com.zy.wenzhen.db;

import java.util.Collections;
import java.util.List;

/**
 * Finds the Upgrade for a database version: the one of UPGRADES whose @VersionCode is that
 * version. A new schema step is an Upgrade subclass annotated @VersionCode(n) listed here.
 */
public class VersionFactory {

    private static final List<Class<? extends Upgrade>> UPGRADES = Collections.emptyList();

    /**
     * @return the step to version, or null when there is none
     */
    public Upgrade getUpgrade(int version) {
        for (Class<? extends Upgrade> upgradeClass : UPGRADES) {
            VersionCode code = upgradeClass.getAnnotation(VersionCode.class);
            if (code != null && code.value() == version) {
                try {
                    return upgradeClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
