package beldetia.marvin.view;

import beldetia.struc.MDocument;

/**
 * One record of the viewer: its document, or none when the input could not be read.
 */
public class StoredRecord {
	private final MDocument document;
	private final boolean invalid;

	public StoredRecord(MDocument document, boolean invalid) {
		this.document = document;
		this.invalid = invalid;
	}

	public MDocument getDocument() {
		return document;
	}

	/** Whether the record's input could not be read. */
	public boolean isInvalid() {
		return invalid;
	}
}
