/*
 * ItemInfo view over a DataSource. Size (from e) and count (the record's d, truncated to int) are
 * captured once at construction; the label is fetched lazily on first request.
 */
package unnamed;

public class CountedItem implements ItemInfo {
	public String label = null;
	public DataSource source;
	public int index;
	public int size;
	public int count;
	
	public CountedItem(DataSource source, int index){
		this.source = source;
		this.index = index;
		this.size = this.source.e();
		DataRecord r = this.source.a();
		// A null record from the source gives a count of 0.
		if(r!=null){
			this.count = (int)r.d();
		}
		else{
			this.count = 0;
		}
	}

	@Override
	public String getLabel() {
		// The first call asks the source again for its record. A null record or a null label is
		// cached as "", so later calls never return to the source.
		if(this.label == null){
			DataRecord r = this.source.a();
			if(r!=null){
				this.label = r.g();
			}
			if(this.label == null){
				this.label = "";
			}
		}
		return this.label;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public int getSize() {
		return size;
	}
	
	@Override
	public String toString(){
		// Fields are appended with no separators. Label "x", size 2, index 3 and count 4 produce
		// "...x234", and the label prints as "null" if getLabel was never called.
		return new StringBuilder(getClass().getSimpleName())
				.append('@')
				.append(hashCode())
				.append(label)
				.append(size)
				.append(index)
				.append(count)
				.toString();
	}

}
