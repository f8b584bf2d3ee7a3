/*
 * Tests the export version's media conversion, its lookup by id and the locations it builds.
 * Conversion is checked through the public convert method, including reuse of a stored copy that
 * is read through FileEntryManager. For this, each test points the normedor.data property at a
 * temporary folder and clears it afterwards.
 */
package org.normedor.extra.func.jsonexport.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.normedor.base.commons.util.bindata.BinData;
import org.normedor.base.commons.util.position.ImmSize;
import org.normedor.core.modularity.FileEntryManager;

public class ConvertTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ExportVersion version = ExportTest.version();

    @Before
    public void setUp() throws Exception {
        System.setProperty("normedor.data", folder.newFolder("data").getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("normedor.data");
    }

    private boolean convert(File source, File converted, int width, int height) throws Exception {
        return version.convert(new BinData(source), converted.getPath(), null, new ImmSize(width, height));
    }

    @Test
    public void convertScalesTheImageAndReusesTheStoredCopy() throws Exception {
        File source = folder.newFile("pic.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", source);
        File converted = new File(folder.newFolder("out"), "pic.jpg");
        assertTrue(convert(source, converted, 8, 4));
        BufferedImage image = ImageIO.read(converted);
        assertEquals(8, image.getWidth());
        assertEquals(4, image.getHeight());
        // The stored copy is named from the version id, the requested size and the result's file
        // name: json, 8x4 and pic.jpg.
        byte[] stored = Files.readAllBytes(FileEntryManager.get().getWritableFileEntry("tmp/json8x4pic.jpg").toPath());
        assertArrayEquals(Files.readAllBytes(converted.toPath()), stored);

        File gone = new File(folder.getRoot(), "gone.png");
        File again = new File(folder.newFolder("again"), "pic.jpg");
        // The source no longer exists, yet the same name and size succeed by copying the stored
        // bytes.
        assertTrue(convert(gone, again, 8, 4));
        assertArrayEquals(stored, Files.readAllBytes(again.toPath()));
        // With a 99x99 request on the same existing target and a missing source, convert still
        // succeeds and the target keeps the 8-pixel-wide image.
        assertTrue(convert(gone, again, 99, 99));
        assertEquals(8, ImageIO.read(again).getWidth());
    }

    @Test
    public void convertFailsOnAMissingOrUnreadableSource() throws Exception {
        File text = folder.newFile("notes.png");
        // Text bytes under a .png name make ImageIO.read return null, so convert must fail.
        Files.write(text.toPath(), "no image".getBytes());
        File converted = new File(folder.getRoot(), "notes.jpg");
        assertFalse(convert(text, converted, 8, 4));
        assertFalse(convert(new File(folder.getRoot(), "gone.png"), converted, 8, 4));
        // Neither failure may leave a result file behind.
        assertFalse(converted.exists());
    }

    @Test
    public void getExportVersionFindsTheRegisteredVersionById() {
        assertEquals(JsonExportVersion.ID, BaseExportVersion.getExportVersion(JsonExportVersion.ID).getId());
        assertNull(BaseExportVersion.getExportVersion("unknown"));
    }

    @Test
    public void locationsOfTheExport() {
        // On the server the cover lies inside the book location; locally it lies beside it, named
        // from the last part of the book's path.
        assertEquals("/b/b_cover.gif", version.getCoverLocation("/b", true));
        assertEquals("out/b_cover.gif", version.getCoverLocation("out/b", false));
        // The colon and the question mark become underscores, matching
        // JSONExportLogic.fixFileName, and the folder sits in the JVM's temp directory.
        File temp = version.getTempStorage("my:book?");
        assertEquals(new File(System.getProperty("java.io.tmpdir")), temp.getParentFile());
        assertEquals("my_book_", temp.getName());
        assertEquals("shelf/b", version.getRemotePath("shelf/b"));
    }
}
