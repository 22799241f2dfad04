/*
 * Stand-in for the app's backend (https://api.learning.example/, data/network/ApiService): the
 * files it hands out links to. Videos, audios, PDFs and images are small generated files;
 * uploads (user/uploadFile) are served back as stored.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class Media {

    private Media() {
    }

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    static void serve(Store store, Http.Req req, HttpExchange ex) throws IOException {
        String rest = req.path.substring("/files/".length());
        int slash = rest.indexOf('/');
        String kind = slash < 0 ? "" : rest.substring(0, slash);
        String name = slash < 0 ? rest : rest.substring(slash + 1);
        String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        byte[] body = null;
        String type = "application/octet-stream";
        switch (kind) {
            case "videos":
                if (store.video(id) != null) {
                    body = mp4(id);
                    type = "video/mp4";
                }
                break;
            case "audios":
                if (store.file(id) != null) {
                    body = mp3(id);
                    type = "audio/mpeg";
                }
                break;
            case "pdfs":
                if (store.file(id) != null) {
                    body = pdf(Store.str(store.file(id), "name"));
                    type = "application/pdf";
                }
                break;
            case "images":
                body = PNG;
                type = "image/png";
                break;
            case "uploads":
                body = store.uploads.get(name);
                type = store.uploadTypes.getOrDefault(name, type);
                break;
            default:
                break;
        }
        if (body == null) {
            byte[] msg = "{\"statusCode\":404,\"message\":\"File not found\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(404, msg.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(msg);
            }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(req.method);
        ex.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A minimal ISO media header ("ftyp" box) followed by a labelled filler payload. */
    static byte[] mp4(String id) {
        byte[] label = ("video " + id).getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[24 + 8 + label.length + 1024];
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, out, 0, 24);
        int freeLen = 8 + label.length + 1024;
        out[24] = (byte) (freeLen >>> 24);
        out[25] = (byte) (freeLen >>> 16);
        out[26] = (byte) (freeLen >>> 8);
        out[27] = (byte) freeLen;
        out[28] = 'f';
        out[29] = 'r';
        out[30] = 'e';
        out[31] = 'e';
        System.arraycopy(label, 0, out, 32, label.length);
        return out;
    }

    /** An ID3 tag naming the audio, then silent MPEG frame headers. */
    static byte[] mp3(String id) {
        byte[] title = id.getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[10 + 10 + 1 + title.length + 417 * 4];
        int p = 0;
        byte[] id3 = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) (10 + 1 + title.length)};
        System.arraycopy(id3, 0, out, p, 10);
        p += 10;
        byte[] tit2 = {'T', 'I', 'T', '2', 0, 0, 0, (byte) (1 + title.length), 0, 0, 0};
        System.arraycopy(tit2, 0, out, p, 11);
        p += 11;
        System.arraycopy(title, 0, out, p, title.length);
        p += title.length;
        for (int f = 0; f < 4; f++, p += 417) {
            out[p] = (byte) 0xFF;
            out[p + 1] = (byte) 0xFB;
            out[p + 2] = (byte) 0x90;
            out[p + 3] = 0x64;
        }
        return out;
    }

    /** A one-page PDF showing the document's name. */
    static byte[] pdf(String title) {
        String text = (title == null ? "Document" : title).replace("(", "[").replace(")", "]");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
