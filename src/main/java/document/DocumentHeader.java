package document;

/** The header part of a report document (api.model.ReportSource hands it out). */
public interface DocumentHeader {
}
