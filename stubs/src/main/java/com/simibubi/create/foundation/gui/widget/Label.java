// Stand-in for Create's Label: a line of text a scroll input writes its choice to.
package com.simibubi.create.foundation.gui.widget;

import net.minecraft.network.chat.Component;

public class Label {
    public Component text = Component.literal("");
}
