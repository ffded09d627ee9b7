/*
 * A span from start to end tagged with a band and a position, plus a mutable bucket. computeBucket
 * derives the bucket, and isBucketMatch checks a bucket against the band.
 */
package unnamed;

public final class GridCell {
	public final int start;
	public final int end;
	public final int band;
	public final int position;
	/**
	 * -1 means no bucket, so hasValidBucket stays false until the bucket is set or computed.
	 */
	public int bucket = -1;

	public GridCell(int start, int end, int band, int position) {
		this.start = start;
		this.end = end;
		this.band = band;
		this.position = position;
	}

	public int getBand() {
		return band;
	}

	public int getEnd() {
		return end;
	}

	public int getBucket() {
		return bucket;
	}

	public int getStart() {
		return start;
	}

	public int getPosition() {
		return position;
	}

	public int getLength(){
		return this.end- this.start;
	}

	public boolean hasValidBucket(){
		return this.isBucketMatch(this.bucket);
	}

	public boolean isBucketMatch(int bucket){
		if(bucket==-1){
			return false;
		}
		else{
			// Matches when the band equals the bucket's remainder mod 3, times 3. For bucket 7,
			// 7%3 is 1, so only band 3 matches.
			int matchBand = (bucket% 3)*3;
			return this.band == matchBand;
		}
	}

    public void setBucket(int bucket) {
        this.bucket = bucket;
    }

	/**
	 * Derives the bucket from the position (in blocks of 30) and the band.
	 */
	public void computeBucket(){
		// Uses integer division. With position 65 and band 6: 65/30 is 2, so bucket = 2*3 + 6/3 =
		// 8. isBucketMatch(8) then yields (8%3)*3 = 6, which equals the band.
		int blocks = this.position / 30;
		this.bucket = blocks * 3 + this.band/3;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(this.bucket);
		sb.append('|');
		sb.append(this.position);
		return sb.toString();
	}

}
