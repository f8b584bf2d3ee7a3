/*
 * Supplies the steps specific to the JSON export version: building the download info and saving a
 * copy of it, uploading the export folder, and converting images. createDownloadInfo reads the
 * meta data and the export folder that earlier steps put in the options. It links the book JSON by
 * a path relative to the html file, which sits beside the export folder.
 */
package org.normedor.extra.func.jsonexport.net;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.normedor.base.commons.util.position.ImmSize;
import org.normedor.base.persistence.commons.PersistenceOptions;
import org.normedor.core.logging.SophieLog;
import org.normedor.extra.func.convert.ConvertionObserver;
import org.normedor.extra.func.jsonexport.logic.JSONExportUtil;
import org.normedor.extra.func.jsonexport.logic.JSONLocationsUtils;
import org.normedor.main.func.servers.ServerConnection;
import org.normedor.main.func.servers.ServerKind;

/**
 * The module's export version: the html page beside the export folder, which is uploaded as it
 * is, and images converted with javax.imageio.
 */
public class JsonExportVersion extends BaseExportVersion {

    /** The id of this version. */
    public static final String ID = "json";

    /** The name of the saved download info in the export folder. */
    public static final String DOWNLOAD_INFO_NAME = "info.json";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getDownloadInfo(String localDir, boolean onServer) {
        return (onServer ? localDir + localDir : localDir) + ".html";
    }

    @Override
    public JSONObject createDownloadInfo(JSONObject bookJson, PersistenceOptions options) {
        JSONObject info = new JSONObject();
        JsonBookInfo meta = (JsonBookInfo) options.get(JSONExportUtil.META_DATA);
        if (meta != null) {
            info.put("exportId", meta.exportId);
            info.put("title", meta.getTitle());
            info.put("author", meta.getAuthor());
        }
        // Throws a JSONException if the book JSON has no pages array, so the book persister has to
        // have filled it first.
        info.put("pageCount", bookJson.getJSONArray("pages").length());
        String folder = JSONLocationsUtils.getExportFolder(options).getName();
        // The path is relative to the folder's parent, where the html file lies: for the export
        // folder /out/mybook the html is /out/mybook.html, and this gives mybook/book.json.
        info.put("book", folder + "/" + JSONLocationsUtils.BOOK_JSON_NAME);
        return info;
    }

    @Override
    public void saveDownloadInfo(JSONObject info, PersistenceOptions options, boolean isMainBook)
            throws IOException {
        File saved = new File(JSONLocationsUtils.getExportFolder(options), DOWNLOAD_INFO_NAME);
        JSONExportUtil.copyTextToFilePath(info.toString(), saved.getPath());
    }

    @Override
    protected boolean uploadSpecific(ServerKind kind, ServerConnection connection, PersistenceOptions options,
            String htmlPath, String remotePath) {
        // Uploads the whole export folder to the remote path and returns the server kind's result.
        return kind.upload(connection, JSONLocationsUtils.getExportFolder(options), remotePath);
    }

    @Override
    protected boolean convertSpecific(File mediaFile, String converted, List<ConvertionObserver> observers,
            ImmSize dimentions) {
        try {
            BufferedImage image = ImageIO.read(mediaFile);
            if (image == null) {
                return false;
            }
            // The casts truncate fractional sizes, and the RGB image type drops any alpha channel
            // of the source.
            int width = (int) dimentions.getWidth();
            int height = (int) dimentions.getHeight();
            BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = scaled.createGraphics();
            graphics.drawImage(image, 0, 0, width, height, null);
            graphics.dispose();
            // The format is the text after the last dot, so pic.jpg gives jpg; ImageIO.write
            // returns false when it has no writer for that format.
            String format = converted.substring(converted.lastIndexOf('.') + 1);
            return ImageIO.write(scaled, format, new File(converted));
        } catch (IOException e) {
            SophieLog.error(e);
            return false;
        }
    }
}
