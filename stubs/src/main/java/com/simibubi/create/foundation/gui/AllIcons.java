// Stand-in for Create's icon atlas: the icons the mod shows.
package com.simibubi.create.foundation.gui;

public enum AllIcons {
    I_VIEW_SCHEDULE, I_CONFIG_BACK, I_CONFIG_SAVE, I_CONFIG_LOCKED, I_CONFIG_UNLOCKED,
    I_ACTIVE, I_DISABLE, I_CENTERED, I_FLIP, I_CONFIRM
}
