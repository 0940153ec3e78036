// Stand-in for the school's servers: the files the app fetches (update APKs of appVersions, pictures of ads, snapshots of actionTraces), from stubs/server/files.
package stubserver;

import com.google.gson.JsonElement;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static stubserver.StubServer.str;

public final class DownloadEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        Path root = Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")).resolveSibling("files");
        for (JsonElement e : s.list("appVersions")) file(s, root, str(e.getAsJsonObject(), "path"), "application/vnd.android.package-archive");
        for (JsonElement e : s.list("ads")) file(s, root, str(e.getAsJsonObject(), "adPicture"), "image/png");
        for (JsonElement e : s.list("actionTraces")) if (e.getAsJsonObject().has("url")) file(s, root, str(e.getAsJsonObject(), "url"), "image/jpeg");
    }

    private static void file(StubServer s, Path root, String path, String type) {
        s.get(path, r -> {
            Path f = root.resolve(path.substring(1)).normalize();
            if (!f.startsWith(root) || !Files.isRegularFile(f)) throw new Req.Halt(404, StubServer.error("文件不存在"));
            r.exchange.getResponseHeaders().set("Content-Type", type);
            return Files.readAllBytes(f);
        });
    }
}
