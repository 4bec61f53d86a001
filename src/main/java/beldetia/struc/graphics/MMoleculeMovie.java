package beldetia.struc.graphics;

/**
 * The frames of a document that holds several molecules, shown one at a time.
 */
public class MMoleculeMovie {
	private final int count;
	private int current;

	public MMoleculeMovie(int count) {
		this.count = count;
	}

	public int getMoleculeCount() {
		return count;
	}

	public int getCurrentFrameIndex() {
		return current;
	}

	public void setCurrentFrameIndex(int index) {
		current = index;
	}
}
