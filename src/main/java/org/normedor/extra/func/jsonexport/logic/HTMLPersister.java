/*
 * Writes a JSON object into a standalone HTML file. The JSON text is encoded as UTF-8, gzipped,
 * Base64-encoded and placed inside a text/plain script element with the id download-info, where a
 * page script can read and unpack it.
 */
package org.normedor.extra.func.jsonexport.logic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.normedor.base.persistence.commons.PersistenceOptions;
import org.normedor.base.persistence.persister.MasterPersister;

/**
 * Persists the download info into the book's html page, gzipped and Base64-encoded.
 */
public class HTMLPersister implements MasterPersister.Persister<JSONObject, File> {

    private static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"></head>\n"
            + "<body><script id=\"download-info\" type=\"text/plain\">%s</script></body></html>\n";

    @Override
    public void persist(JSONObject info, File html, PersistenceOptions options) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray so that the gzip trailer is written; read
        // any earlier, the data would be cut short.
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(info.toString().getBytes(StandardCharsets.UTF_8));
        }
        String encoded = Base64.getEncoder().encodeToString(zipped.toByteArray());
        JSONExportUtil.copyTextToFilePath(String.format(PAGE, encoded), html.getPath());
    }
}
