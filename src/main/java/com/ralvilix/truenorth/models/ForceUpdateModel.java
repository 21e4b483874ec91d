/*
 * Holds six public fields with no annotations, so a JSON mapper must match these exact capitalized
 * names.
 */
package com.ralvilix.truenorth.models;

public class ForceUpdateModel {

    public String Application;

    public String Platform;

    public String Environment;

    public String Version;

    public String Url;

    public boolean ForceUpdate;
}
