// Stand-in for Create's main class: the railway data of each side.
package com.simibubi.create;

import com.simibubi.create.content.trains.GlobalRailwayManager;

public final class Create {
    private Create() {}

    /** The server's railway data; {@link GlobalRailwayManager#sided} gives the client's. */
    public static final GlobalRailwayManager RAILWAYS = new GlobalRailwayManager();
    /** The client's own copy (CreateClient.RAILWAYS in Create). */
    public static final GlobalRailwayManager CLIENT_RAILWAYS = new GlobalRailwayManager();
}
