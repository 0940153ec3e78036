// Stand-in for the school's servers: UpLoadSevice.uploadFile (multipart "file") and the stored files served back at their addresses.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        Map<String, Req.Part> stored = new ConcurrentHashMap<>();
        // As the callers read it: status left out (-1) and result 0 = stored, reason = the file's address.
        s.post("/family/app/uploadfile.htm", r -> {
            r.account();
            if (r.files("file").isEmpty()) return StubServer.error("没有上传文件");
            Req.Part p = r.files("file").get(0);
            String name = String.valueOf(p.filename);
            String path = "/upload/" + UUID.randomUUID().toString().replace("-", "")
                    + (name.matches(".*\\.\\w+") ? name.substring(name.lastIndexOf('.')) : "");
            stored.put(path, p);
            JsonObject res = new JsonObject();
            res.addProperty("result", 0);
            res.addProperty("reason", s.abs(path));
            return res;
        });
        s.get("/upload/{id}", r -> {
            Req.Part p = stored.get(r.exchange.getRequestURI().getPath());
            if (p == null) throw new Req.Halt(404, StubServer.error("no such file"));
            r.exchange.getResponseHeaders().set("Content-Type", p.contentType != null ? p.contentType : "application/octet-stream");
            return p.bytes;
        });
    }
}
