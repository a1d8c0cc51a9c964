/*
 * Adds thing-related keys to the base parameters through chainable setters that return this.
 */
package com.ixronix.lucky.api.param;

public class ThingParams extends BaseParams {
    public ThingParams setTypeId(String typeId) {
        putString("type_id", typeId);
        return this;
    }

    public ThingParams setName(String name) {
        putString("name", name);
        return this;
    }

    public ThingParams setPic(String pic) {
        putString("pic", pic);
        return this;
    }

    /**
     * The double is turned into text by concatenation, so 0.5 is sent as "0.5".
     */
    public ThingParams setMinDistance(double minDistance) {
        putString("min_distance", minDistance+"");
        return this;
    }

    public ThingParams setThingId(String thingId){
        putString("thing_id", thingId);
        return this;
    }
}
