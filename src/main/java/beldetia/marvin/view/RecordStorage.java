package beldetia.marvin.view;

import beldetia.struc.MDocument;

/**
 * The records of a viewer panel by index. They are kept in a StoredRecordArray, which turns
 * sparse when there are more than SPARSE_SIZE of them and dense again when there are fewer.
 */
public class RecordStorage {
	static final int SPARSE_SIZE = 256;

	private final StoredRecordArray records = new StoredRecordArray(0);

	public int size() {
		return records.size();
	}

	public StoredRecord get(int index) {
		return records.get(index);
	}

	/** The document of the record at index, or def when it has none. */
	public MDocument getCachedDoc(int index, MDocument def) {
		StoredRecord rec = index < records.size() ? records.get(index) : null;
		return rec != null && rec.getDocument() != null ? rec.getDocument() : def;
	}

	public void set(int index, StoredRecord rec) {
		records.set(index, rec);
	}

	/** Inserts rec at index, moving the records from there up by one. */
	public void insert(int index, StoredRecord rec) {
		setSize(records.size() + 1);
		records.moveElements(index, index + 1, records.size() - 1 - index);
		records.set(index, rec);
	}

	/** Removes the record at index, moving the ones above it down by one. */
	public void remove(int index) {
		records.moveElements(index + 1, index, records.size() - 1 - index);
		setSize(records.size() - 1);
	}

	public boolean isSparse() {
		return records.isSparse();
	}

	private void setSize(int n) {
		records.setSize(n);
		if (records.isSparse() != (n > SPARSE_SIZE)) {
			records.setSparse();
		}
	}
}
