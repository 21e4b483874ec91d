/*
 * Gson adapter that reads a JSON string in the "M/d/yy hh:mm a" pattern as a Date in UTC, and
 * returns null instead of failing when the text does not match.
 */
package com.ralvilix.truenorth.helper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT,
                            JsonDeserializationContext context) throws JsonParseException {
        String value = json.getAsString();
        // hh is the 12-hour field read together with the a marker, so "02:30 PM" reads as 14:30
        // UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yy hh:mm a");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return sdf.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
