package document;

/** The body part of a report document (api.model.ReportSource hands it out). */
public interface DocumentBody {
}
