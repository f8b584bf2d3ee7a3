/*
 * Holds the server library's book entries in a TreeSet, ordered and deduplicated by
 * JsonBookInfo.compareTo, that is by export id and then by version id. fromXml parses library.xml
 * into a library, and addBook returns a new library with one entry put in. toString writes the
 * entries back as a library element of book elements, so one entry per export id and version id
 * survives each read, change and write.
 */
package org.normedor.extra.func.jsonexport.net;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.normedor.base.commons.util.ImmSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The server's library.xml: the books uploaded to the server.
 */
public class LibraryXml {

    /**
     * This class never changes the set after construction; addBook works on a copy, so each
     * LibraryXml keeps its own entries.
     */
    private final Set<JsonBookInfo> books;

    /** Creates an empty library. */
    public LibraryXml() {
        this(new TreeSet<JsonBookInfo>());
    }

    private LibraryXml(Set<JsonBookInfo> books) {
        this.books = books;
    }

    /**
     * Reads a library from its XML.
     * @param xml the content of library.xml
     * @return the library
     */
    public static LibraryXml fromXml(String xml) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            // Finds book elements at any depth, in document order; under DOM, a missing attribute
            // reads as an empty string.
            NodeList nodes = document.getElementsByTagName("book");
            Set<JsonBookInfo> books = new TreeSet<JsonBookInfo>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element book = (Element) nodes.item(i);
                // When two elements share an export id and a version id, TreeSet.add keeps the
                // first and ignores the later one.
                books.add(new JsonBookInfo(book.getAttribute("exportId"), book.getAttribute("versionId"),
                        book.getAttribute("title"), book.getAttribute("author"), book.getAttribute("location")));
            }
            return new LibraryXml(books);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // XML that cannot be parsed is reported as an IllegalArgumentException, with the
            // parser error as its cause.
            throw new IllegalArgumentException("Unreadable library.xml", e);
        }
    }

    /** @return the books of the library */
    public ImmSet<JsonBookInfo> getBooks() {
        return new ImmSet<JsonBookInfo>(books);
    }

    /**
     * Returns a library holding the given book in place of an equal one.
     * @param info the book to add
     * @return the new library
     */
    public LibraryXml addBook(JsonBookInfo info) {
        Set<JsonBookInfo> added = new TreeSet<JsonBookInfo>(books);
        // Removing first matters: TreeSet.add does not replace an equal element, so the old entry
        // would stay and a new title or location would be lost.
        added.remove(info);
        added.add(info);
        return new LibraryXml(added);
    }

    @Override
    public String toString() {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element library = document.createElement("library");
            document.appendChild(library);
            for (JsonBookInfo info : books) {
                Element book = document.createElement("book");
                book.setAttribute("exportId", info.exportId);
                book.setAttribute("versionId", info.versionId);
                book.setAttribute("title", info.getTitle());
                book.setAttribute("author", info.getAuthor());
                book.setAttribute("location", info.getBookLocation());
                library.appendChild(book);
            }
            StringWriter xml = new StringWriter();
            // A default Transformer copies the DOM unchanged into the writer.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
            return xml.toString();
        } catch (ParserConfigurationException | TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}
