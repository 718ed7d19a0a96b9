// Stand-in for Create's DiscoveredPath: a route a schedule instruction may ask the train to travel.
package com.simibubi.create.content.trains.graph;

public class DiscoveredPath {
}
