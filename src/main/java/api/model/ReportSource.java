/*
 * Contract for a serializable source that supplies a document header and body.
 */
package api.model;

import java.io.Serializable;

import document.DocumentBody;
import document.DocumentHeader;

public interface ReportSource extends Serializable {

    DocumentHeader getDocumentHeader();

    DocumentBody getDocumentBody();

}
