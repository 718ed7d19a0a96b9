/*
 * A synchronized static map from train id to editor player id, shared by all callers; begin
 * records or replaces the editor, end removes the entry only when the given player is the recorded
 * one, and currentEditor drops entries whose editor has left.
 */
package com.alsatec.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Tracks which player currently edits each train; entries whose editor is no longer online are dropped on lookup. */
public final class DpcEditSessions {
    private static final Map<UUID, UUID> EDITORS = new HashMap<>();

    private DpcEditSessions() {}

    public static synchronized UUID currentEditor(MinecraftServer server, UUID trainId) {
        UUID editor = EDITORS.get(trainId);
        if (editor == null)
            return null;
        // With a null server the editor counts as offline, so the entry is removed and null is
        // returned.
        if (server != null && server.getPlayerList().getPlayer(editor) != null)
            return editor;
        EDITORS.remove(trainId);
        return null;
    }

    public static synchronized void begin(UUID trainId, UUID playerId) {
        EDITORS.put(trainId, playerId);
    }

    public static synchronized void end(UUID trainId, UUID playerId) {
        if (playerId.equals(EDITORS.get(trainId)))
            EDITORS.remove(trainId);
    }
}
