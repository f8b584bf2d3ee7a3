package org.normedor.extra.func.jsonexport.net;

import java.util.Objects;

/**
 * A book's entry in the server's library; two entries are the same book when their export id
 * and version id are.
 */
public class JsonBookInfo implements Comparable<JsonBookInfo> {

    /**
     * Package-private so LibraryXml and JsonExportVersion can read the identity fields, which have
     * no getters.
     */
    final String exportId;
    final String versionId;
    private final String title;
    private final String author;
    private final String bookLocation;

    /**
     * Creates an entry.
     * @param exportId the export id of the book
     * @param versionId the id of the export version
     * @param title the title
     * @param author the author
     * @param bookLocation the location on the server, "/" and the remote path
     */
    public JsonBookInfo(String exportId, String versionId, String title, String author, String bookLocation) {
        this.exportId = exportId;
        this.versionId = versionId;
        this.title = title;
        this.author = author;
        this.bookLocation = bookLocation;
    }

    /**
     * Returns a copy of this entry for the given version.
     * @param version the export version
     * @return the copy
     */
    public JsonBookInfo modifyVersion(ExportVersion version) {
        // Keeps the export id, so the copy is a separate library entry only through its version
        // id.
        return new JsonBookInfo(exportId, version.getId(), title, author, bookLocation);
    }

    /** @return the title */
    public String getTitle() {
        return title;
    }

    /** @return the author */
    public String getAuthor() {
        return author;
    }

    /** @return the location on the server */
    public String getBookLocation() {
        return bookLocation;
    }

    @Override
    public int compareTo(JsonBookInfo other) {
        // Only export id and version id take part; title, author and location do not, matching
        // equals and hashCode. A null id throws here.
        int result = exportId.compareTo(other.exportId);
        return result != 0 ? result : versionId.compareTo(other.versionId);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JsonBookInfo && compareTo((JsonBookInfo) other) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(exportId, versionId);
    }
}
