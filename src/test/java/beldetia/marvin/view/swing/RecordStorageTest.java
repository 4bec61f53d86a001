/*
 * Checks that a panel's record storage turns sparse once 300 empty records are inserted and dense
 * again when they are removed, while keeping the records in order.
 */
package beldetia.marvin.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.view.RecordStorage;
import beldetia.marvin.view.StoredRecord;
import beldetia.struc.MDocument;

import org.junit.jupiter.api.Test;

class RecordStorageTest {

	@Test
	void panelStorageStaysInOrderDenseAndSparse() throws Exception {
		ViewPanel p = Cells.panel("CCO", "c1ccccc1");
		RecordStorage s = p.getViewHandler().getStorage();
		assertFalse(s.isSparse());
		MDocument second = p.getDocument(1);
		for (int i = 0; i < 300; i++) {
			s.insert(1, new StoredRecord(null, false));
		}
		assertTrue(s.isSparse());
		// The 300 inserts at index 1 push the second document to index 301; an inserted empty
		// record has no cached document.
		assertSame(second, s.getCachedDoc(301, null));
		assertNull(s.getCachedDoc(5, null));
		for (int i = 0; i < 300; i++) {
			s.remove(1);
		}
		assertFalse(s.isSparse());
		assertEquals(2, s.size());
		assertSame(second, s.getCachedDoc(1, null));
	}
}
