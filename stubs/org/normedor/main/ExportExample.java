// The platform's part, stood in for: starts the module, makes a book, exports it and uploads it.
// Arguments: title, page count, output folder, and optionally a server folder.
package org.normedor.main;

import java.io.File;
import java.nio.file.Files;

import org.normedor.base.commons.util.position.ImmSize;
import org.normedor.base.model.book.BookH;
import org.normedor.base.persistence.commons.PersistenceOptions;
import org.normedor.extra.func.jsonexport.JsonExportModule;
import org.normedor.extra.func.jsonexport.logic.JSONExportLogic;
import org.normedor.extra.func.jsonexport.model.ExportInfoH;
import org.normedor.extra.func.jsonexport.net.BaseExportVersion;
import org.normedor.extra.func.jsonexport.net.ExportVersion;
import org.normedor.extra.func.jsonexport.net.JsonBookInfo;
import org.normedor.extra.func.jsonexport.net.JsonExportVersion;
import org.normedor.main.app.commons.book.BookView;
import org.normedor.main.app.commons.progress.ProgressMonitor;
import org.normedor.main.func.servers.resources.AccountH;
import org.normedor.main.func.servers.view.ConnectionsPalette;

public class ExportExample {
    public static void main(String[] args) throws Exception {
        JsonExportModule.get();
        String title = args[0];
        BookH book = BookH.create(title, Integer.parseInt(args[1]), new ImmSize(800, 600));
        String exportId = ExportInfoH.getExportId(book);
        System.out.println("Export id: " + exportId);

        ExportVersion version = BaseExportVersion.getExportVersion(JsonExportVersion.ID);
        File file = JSONExportLogic.fixFileName(new File(args[2], title));
        String name = file.getName();
        JsonBookInfo meta = new JsonBookInfo(exportId, version.getId(), title, System.getProperty("user.name"),
                "/" + version.getRemotePath(name));
        PersistenceOptions options = version.export(new BookView(book), null, file, meta, true, new ProgressMonitor());
        System.out.println("Exported: " + file + ".html");

        if (args.length > 3) {
            AccountH account = new AccountH(new File(args[3]));
            version.uploadExported(name, meta, options, new ConnectionsPalette(account), account);
            File library = new File(args[3], "library.xml");
            if (library.exists()) {
                System.out.println(new String(Files.readAllBytes(library.toPath()), "UTF-8"));
            }
        }
    }
}
