// Stand-in for Create's SelectionScrollInput: picks one of its options; each change goes to its callback and label.
package com.simibubi.create.foundation.gui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * Unlike Create's, which is a widget drawn and scrolled on screen, this stub has no position,
 * drawing or scrolling and only keeps the chosen index.
 */
public class SelectionScrollInput {
    private final List<Component> options = new ArrayList<>();
    private Component title = Component.literal("");
    private Label label;
    private Consumer<Integer> callback = state -> {};
    private int state;

    public SelectionScrollInput forOptions(List<? extends Component> options) {
        this.options.clear();
        this.options.addAll(options);
        return this;
    }

    public SelectionScrollInput titled(Component title) {
        this.title = title;
        return this;
    }

    public SelectionScrollInput writingTo(Label label) {
        this.label = label;
        return this;
    }

    public SelectionScrollInput calling(Consumer<Integer> callback) {
        this.callback = callback;
        return this;
    }

    public List<Component> getOptions() {
        return options;
    }

    public Component getTitle() {
        return title;
    }

    /** Selects the option at index, clamped to the options. */
    public void setState(int index) {
        state = Math.max(0, Math.min(options.size() - 1, index));
        if (label != null && !options.isEmpty())
            label.text = options.get(state);
        callback.accept(state);
    }
}
