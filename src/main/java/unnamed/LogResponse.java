/*
 * Wraps one long, nextRequestWaitMillis, read from a JSON object by parse; equals, hashCode and
 * toString depend only on that field.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;

public final class LogResponse {
    public final long nextRequestWaitMillis;

    public LogResponse(final long duration) {
        this.nextRequestWaitMillis = duration;
    }

    /**
     * Scans the top-level keys in order, skipping other values, and returns at the first
     * nextRequestWaitMillis, which may be a number or a numeric string. Both 500 and "500" give
     * 500. Keys after it are never read. A missing key throws IOException, and a non-numeric
     * string throws NumberFormatException.
     */
    public static LogResponse parse(final BufferedReader reader) throws IOException {
        JsonReader jsonReader = new JsonReader(reader);
        long nextRequestWait = -1;
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                if (jsonReader.nextName().equals("nextRequestWaitMillis")) {

                    if (jsonReader.peek() == JsonToken.STRING) {
                        nextRequestWait = Long.parseLong(jsonReader.nextString());
                    } else {
                        nextRequestWait = jsonReader.nextLong();
                    }

                    return new LogResponse(nextRequestWait);
                } else {
                    jsonReader.skipValue();
                }
            }
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            // Closing the JsonReader also closes the BufferedReader passed in, both on success and
            // on every exception.
            jsonReader.close();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LogResponse)) {
            return false;
        }
        LogResponse logResponse = (LogResponse) obj;
        if (this.nextRequestWaitMillis != logResponse.nextRequestWaitMillis) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long millis = this.nextRequestWaitMillis;
        // Folds the high and low 32 bits of the long together and then XORs with 1000003, so equal
        // values give equal hashes.
        return (int) (millis ^ (millis >>> 32)) ^ 1000003;
    }

    @Override
    public final String toString() {
        long millis = this.nextRequestWaitMillis;
        StringBuilder builder = new StringBuilder(51);
        builder.append("LogResponse{nextRequestWaitMillis=");
        builder.append(millis);
        builder.append("}");
        return builder.toString();
    }
}
