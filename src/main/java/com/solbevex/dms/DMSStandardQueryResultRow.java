package com.solbevex.dms;

/**
 * Once an object of this type is instantiated, the document must be set before calling toString().
 * 
 * 
 * 
 */
public class DMSStandardQueryResultRow implements DMSQueryResultRow {
  private DMSDocument document;
  private Double score;

  /**
   * @return Returns the score.
   */
  public Double getScore() {
    return score;
  }

  /**
   * @param score
   *          The score to set.
   */
  public void setScore(final Double score) {
    this.score = score;
  }

  /**
   * @return Returns the document.
   */
  public DMSDocument getDocument() {
    return document;
  }

  /**
   * @param document
   *          The document to set.
   */
  public void setDocument(final DMSDocument document) {
    this.document = document;
  }

  public String toString() {
    // Throws NullPointerException if no document has been set; a missing score prints as "null".
    return document.getFullFileName() + " (" + getScore() + ")";
  }
}
