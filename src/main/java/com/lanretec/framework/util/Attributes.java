package com.lanretec.framework.util;

/**
 * Named values of a platform result, such as the address, latitude and longitude of a
 * location; read with the JsonObject getters.
 */
public class Attributes extends JsonObject {
}
