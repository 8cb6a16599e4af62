package app.regions;

import java.io.Serializable;

/**
 * A tracked region; RegionState stores it in a Bundle as a Serializable.
 */
public class Region implements Serializable {
}
