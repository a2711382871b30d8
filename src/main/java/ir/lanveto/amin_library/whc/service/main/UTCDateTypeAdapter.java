/*
 * Converts Date values to and from strings in the RestClient.Date_Format pattern for Gson, always
 * in UTC whatever the device's zone. Both directions share one SimpleDateFormat, which keeps
 * mutable state while parsing and formatting, so both methods are synchronized on the adapter.
 */
package ir.lanveto.amin_library.whc.service.main;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes dates in RestClient.Date_Format, written in UTC.
 */
public class UTCDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private final DateFormat dateFormat;

    public UTCDateTypeAdapter() {
        dateFormat = new SimpleDateFormat(RestClient.Date_Format, Locale.US);
        // Without this the formatter would use the device's default zone, and the same instant
        // would become different text on different devices.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(dateFormat.format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        try {
            return dateFormat.parse(json.getAsString());
        } catch (ParseException e) {
            // Gson's interface cannot throw the checked ParseException, so it is wrapped and
            // reported as a JSON error.
            throw new JsonParseException(e);
        }
    }
}
