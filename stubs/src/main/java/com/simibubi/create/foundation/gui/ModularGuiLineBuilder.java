// Stand-in for Create's ModularGuiLineBuilder: the inputs of one schedule line, each bound to a key of the line's data.
package com.simibubi.create.foundation.gui;

import com.simibubi.create.foundation.gui.widget.Label;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;

public class ModularGuiLineBuilder {
    private final CompoundTag data;
    /** The inputs by the data key they write. */
    public final Map<String, SelectionScrollInput> inputs = new LinkedHashMap<>();

    public ModularGuiLineBuilder(CompoundTag data) {
        this.data = data;
    }

    /** The input shows the stored choice and writes the index of each new one under dataKey. */
    public ModularGuiLineBuilder addSelectionScrollInput(int x, int width, BiConsumer<SelectionScrollInput, Label> inputTransform, String dataKey) {
        SelectionScrollInput input = new SelectionScrollInput();
        inputTransform.accept(input, new Label());
        input.setState(data.getInt(dataKey));
        input.calling(state -> data.putInt(dataKey, state));
        inputs.put(dataKey, input);
        return this;
    }
}
