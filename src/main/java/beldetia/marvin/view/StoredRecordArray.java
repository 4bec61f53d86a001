/*
 * Holds StoredRecords by integer index in one of two layouts: a plain array, or a synchronized
 * sorted map that holds only non-null entries. At any moment exactly one of denseRecords and
 * sparseRecords is non-null. Each method branches on which one it is, and setSparse converts
 * between them in place. The logical size is kept apart because the map has no length; in dense
 * mode it equals the array length. Null means "no record" in both layouts, so storing null in
 * sparse mode removes the key instead of storing it.
 */
package beldetia.marvin.view;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stores StoredRecords by index, either in a dense array or in a sparse sorted map.
 */
class StoredRecordArray {
    /**
     * Logical length, changed by setSize. In sparse mode it is the only bound on indices, because
     * get and set there accept any key without a range check.
     */
    private int size;
    /**
     * Non-null only in dense mode; after construction and setSize its length matches size.
     */
    private StoredRecord[] denseRecords;
    /**
     * Non-null only in sparse mode. Keys are indices and values are never null, and iteration runs
     * in ascending key order because the map wraps a TreeMap.
     */
    private Map<Integer, StoredRecord> sparseRecords;


    /**
     * Starts in dense mode with all slots empty; a negative length makes the array allocation
     * throw NegativeArraySizeException.
     */
    public StoredRecordArray(int length) {
        denseRecords = new StoredRecord[length];
        sparseRecords = null;
        size = length;
    }

    /**
     * A dense lookup outside 0..size-1 throws ArrayIndexOutOfBoundsException, while a sparse
     * lookup of an absent or out-of-range index returns null.
     */
    public StoredRecord get(int index) {
        if (denseRecords != null) {
            return denseRecords[index];
        }
        return sparseRecords.get(new Integer(index));

    }

    public void set(int index, StoredRecord rec) {
        if (denseRecords != null) {
            denseRecords[index] = rec;
        } else {
            // The map never holds null values, so clearing a slot means removing its key; this
            // keeps the map limited to occupied indices.
            if (rec != null) {
                sparseRecords.put(new Integer(index), rec);
            } else {
                sparseRecords.remove(new Integer(index));
            }
        }
    }

    /**
     * Clears num slots starting at start. The dense branch clamps the end to the array length, so
     * start 8 and num 5 on length 10 clear only 8 and 9. The sparse branch needs no clamp, since
     * removing an absent key does nothing.
     */
    public void unsetElements(int start, int num) {
        int stop = start + num;
        if (denseRecords != null) {
            if (stop > denseRecords.length) {
                stop = denseRecords.length;
            }
            for (int i = start; i < stop; i++) {
                denseRecords[i] = null;
            }
        } else {
            for (int i = start; i < stop; i++) {
                sparseRecords.remove(new Integer(i));
            }
        }
    }

    /**
     * Moves num records so that slot startFrom+k ends up at startTo+k. In dense mode
     * System.arraycopy handles overlapping ranges and leaves source slots outside the target
     * untouched. In sparse mode each moved key is removed from its source, so vacated slots read
     * as null.
     */
    public void moveElements(int startFrom, int startTo, int num) {
        if (startFrom == startTo) {
            return;
        }
        if (denseRecords != null) {
            System.arraycopy(denseRecords, startFrom, denseRecords, startTo, num);
        } else {
            // The sparse walk order depends on direction, so an overlapping range never overwrites
            // an entry before that entry has moved. Moving up starts at the top: startFrom 2,
            // startTo 4, num 3 moves 4→6, then 3→5, then 2→4.
            int shift = startTo - startFrom;
            if (startTo > startFrom) {
                //shift up
                for (int i = startFrom + num - 1; i >= startFrom; i--) {
                    Integer from = new Integer(i);
                    Integer to = new Integer(i + shift);
                    StoredRecord oldValue = sparseRecords.get(from);
                    if (oldValue != null) {
                        sparseRecords.remove(from);
                        sparseRecords.put(to, oldValue);
                    } else {
                        // An empty source still has to clear the target; otherwise a record
                        // already at the target index would survive the move.
                        sparseRecords.remove(from);
                        sparseRecords.remove(to);
                    }
                }
            } else {
                int stop = startFrom + num;
                //shift down
                for (int i = startFrom; i < stop; i++) {
                    Integer from = new Integer(i);
                    Integer to = new Integer(i + shift);
                    StoredRecord oldValue = sparseRecords.get(from);
                    if (oldValue != null) {
                        sparseRecords.remove(from);
                        sparseRecords.put(to, oldValue);
                    } else {
                        sparseRecords.remove(from);
                        sparseRecords.remove(to);
                    }
                }
            }
        }
    }

    /**
     * Dense storage gets a new array holding the first min(size, newSize) records, so shrinking
     * drops the tail and growing adds empty slots. Sparse storage only drops keys at or above
     * newSize, so growing it changes nothing but the size field.
     */
    public void setSize(int newSize) {
        if (size == newSize) {
            return;
        }
        if (denseRecords != null) {
            int copyLength = Math.min(size, newSize);
            StoredRecord[] tmp = new StoredRecord[newSize];
            System.arraycopy(denseRecords, 0, tmp, 0, copyLength);
            denseRecords = tmp;
        } else {
            // Keys are removed through the iterator, because removing them from the map directly
            // while iterating its entry set would make the iteration throw
            // ConcurrentModificationException.
            Iterator<Map.Entry<Integer, StoredRecord>> iter = sparseRecords.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, StoredRecord> e = iter.next();
                Integer ind = e.getKey();
                if (ind.intValue() >= newSize) {
                    iter.remove();
                }
            }
        }
        size = newSize;
    }

    public int size() {
        return size;
    }

    /**
     * In dense mode this walks every slot and returns empty ones as null; in sparse mode it visits
     * only occupied entries, in ascending index order.
     */
    public Iterator<StoredRecord> iterator() {
        if (denseRecords != null) {
            return new Iterator<StoredRecord>() {
                private int cursor = 0;
                private boolean removeCalled = false;

                @Override
                public boolean hasNext() {
                    // Reads the outer denseRecords field on each call rather than a copy of the
                    // array.
                    return cursor < denseRecords.length;
                }

                @Override
                public StoredRecord next() {
                    removeCalled = false;
                    return denseRecords[cursor++];
                }

                @Override
                public void remove() {
                    // remove() is allowed once after each next(), and next() resets the flag.
                    if (removeCalled) {
                        throw new IllegalStateException("StoredRecordArray iterator: remove() already called for "
                                + "index "
                                + cursor);
                    }
                    if (cursor <= 0) {
                        throw new IllegalStateException("StoredRecordArray iterator: remove() called before "
                                + "any next()");
                    }
                    // cursor already points past the element last returned, so the slot to clear
                    // is cursor - 1.
                    denseRecords[cursor - 1] = null;
                    removeCalled = true;

                }
            };
        } else {
            return new Iterator<StoredRecord>() {
                private Iterator<StoredRecord> valueIterator = sparseRecords.values().iterator();

                @Override
                public boolean hasNext() {
                    return valueIterator.hasNext();
                }

                @Override
                public StoredRecord next() {
                    return valueIterator.next();
                }

                @Override
                public void remove() {
                    valueIterator.remove();
                }
            };
        }
    }

    /**
     * Walks the same way as iterator() but pairs each record with its index, because empty dense
     * slots and sparse gaps mean order alone does not give the position.
     */
    public Iterator<Entry> entryIterator() {
        if (denseRecords != null) {
            return new Iterator<Entry>() {
                private int cursor = 0;
                private boolean removeCalled = false;

                @Override
                public boolean hasNext() {
                    return cursor < denseRecords.length;
                }

                @Override
                public Entry next() {
                    removeCalled = false;
                    // The index is captured before cursor advances, so it matches the returned
                    // record.
                    Entry ent = new Entry(cursor, denseRecords[cursor]);
                    cursor++;
                    return ent;
                }

                @Override
                public void remove() {
                    if (removeCalled) {
                        throw new IllegalStateException("StoredRecordArray entryIterator: remove() already called for "
                                + "index "
                                + cursor);
                    }
                    if (cursor <= 0) {
                        throw new IllegalStateException("StoredRecordArray entryIterator: remove() called before "
                                + "any next()");
                    }
                    denseRecords[cursor - 1] = null;
                    removeCalled = true;
                }
            };
        } else {
            return new Iterator<Entry>() {
                // Iterates over a HashSet copy of the entries, so the order is not by index, and
                // later changes to the map do not affect the iteration; remove() clears the map too.
                private Iterator<Map.Entry<Integer, StoredRecord>> entryIterator =
                        (new HashSet<Map.Entry<Integer, StoredRecord>>(sparseRecords.entrySet())).iterator();
                private Integer lastIndex;

                @Override
                public boolean hasNext() {
                    return entryIterator.hasNext();
                }

                @Override
                public Entry next() {
                    Map.Entry<Integer, StoredRecord> e = entryIterator.next();
                    lastIndex = e.getKey();
                    return new Entry(e.getKey(), e.getValue());
                }

                @Override
                public void remove() {
                    entryIterator.remove();
                    sparseRecords.remove(lastIndex);
                }
            };
        }
    }


    public boolean isSparse() {
        return sparseRecords != null;
    }

    /**
     * Switches the storage between dense array and sparse, Map-like structure.
     */
    public void setSparse() {
        // Dense to sparse keeps only non-null slots, so [A, null, B] becomes {0=A, 2=B}. Sparse to
        // dense fills a new array of length size from the map; a key at or above size makes that
        // array store throw.
        if (denseRecords != null) {
            TreeMap<Integer, StoredRecord> sr = new TreeMap<Integer, StoredRecord>();
            for (int i = 0; i < denseRecords.length; i++) {
                StoredRecord rec = denseRecords[i];
                if (rec != null) {
                    sr.put(new Integer(i), rec);
                }
            }
            denseRecords = null;
            // The synchronized wrapper serializes individual map calls made from several threads.
            sparseRecords = Collections.synchronizedSortedMap(sr);
        } else {
            //Convert sparse to dense
            StoredRecord[] dr = new StoredRecord[size];
            for (Map.Entry<Integer, StoredRecord> e : sparseRecords.entrySet()) {
                dr[e.getKey().intValue()] = e.getValue();
            }
            denseRecords = dr;
            sparseRecords = null;
        }
    }

    /**
     * A pair returned by entryIterator. Its fields are copied at creation, so later changes to the
     * store do not alter an Entry already handed out.
     */
    public class Entry {
        private int indexValue;
        private StoredRecord recordValue;

        private Entry(int index, StoredRecord record) {
            indexValue = index;
            recordValue = record;
        }

        public int index() {
            return indexValue;
        }

        public StoredRecord value() {
            return recordValue;
        }
    }
}
