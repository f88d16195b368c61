/*
 * Checked exception with an optional message, declared and caught around Google Docs retrieval.
 */
package googledocs;

public class DocumentListException extends Exception {
  private static final long serialVersionUID = 1L;
  public DocumentListException(){
  }

  public DocumentListException(String msg) {
    super(msg);
  }
}
