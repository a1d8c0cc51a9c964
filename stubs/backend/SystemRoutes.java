// Part of the server stand-in (see Backend): the system endpoints. /system/version answers the version
// settings the stand-in keeps (a test edits `version`; the system property "lucky.version", a JSON object of
// MVersion fields, seeds it at start). The telemetry endpoints only record what they
// receive; every call to these routes is kept in `received` for a test to read. /system/download?name=
// serves the files in `files` (an update APK, hot patches), a small APK "lucky.apk" from the start.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SystemRoutes {

    /** Every call these routes received, oldest first. */
    public static final List<Backend.Call> received = new CopyOnWriteArrayList<>();
    /** The version settings (MVersion's fields by name). */
    public static final Map<String, Object> version = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /** The recommended apps (MRecommendApp's fields by name). */
    public static final List<Map<String, Object>> recommendApps = new CopyOnWriteArrayList<>();
    /** The country/city tree (LocationUnit's fields by name: name, value, child) and its version. */
    public static final List<Map<String, Object>> countries = new CopyOnWriteArrayList<>();
    public static volatile int citiesVersion;
    public static volatile int citiesModified;
    /** Files to download by name. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    static void register(Backend b) {
        Map<String, Object> topicTab = new LinkedHashMap<>();
        topicTab.put("order", 1);
        topicTab.put("display", 1);
        version.put("topic_list", topicTab);
        String seed = System.getProperty("lucky.version");
        if (seed != null) {
            version.putAll(Backend.GSON.fromJson(seed, Map.class));
        }

        b.route("/system/version", call -> {
            received.add(call);
            synchronized (version) {
                return new LinkedHashMap<>(version);
            }
        });
        files.put("lucky.apk", apk());
        b.route("/system/download", call -> {
            received.add(call);
            byte[] file = call.param("name") == null ? null : files.get(call.param("name"));
            if (file == null) {
                throw new Backend.Fail(404, "No such file");
            }
            return new Backend.Raw(file, "application/octet-stream");
        });
        b.route("/other/sincere-recommend", call -> {
            received.add(call);
            return new Backend.Datas(recommendApps);
        });
        b.route("/other/country-cities", call -> {
            received.add(call);
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("country_cities_version", citiesVersion);
            location.put("modified", citiesModified);
            location.put("countries", countries);
            return location;
        });
        for (String path : Arrays.asList("/user/app-open", "/mark/away", "/mark/tab", "/mark/net",
                "/mark/register", "/mark/ad-click", "/mark/thing-type", "/mark/thing",
                "/mark/notification-click", "/other/sr-choosen")) {
            b.route(path, call -> {
                received.add(call);
                return Backend.ok();
            });
        }
    }

    /** An APK is a zip: this one holds only a manifest entry. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.ixronix.lucky\"/>".getBytes("UTF-8"));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
