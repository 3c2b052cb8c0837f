package selmeren.imgloader;

/**
 * Class representing an image from the network to be loaded.
 * Objects of this class are comparable using their integer priority;
 * (lower numbers supersede higher ones).
 * Objects of this class are uniquely identified by their image url;
 * thus, images can exist in data structures that only support unique occurrences of data.
 * 
 * 代表的是 网络上的图片 URL，用于比较 大小 ，优先级，和 唯一性
 * 
 */
public class ImgTask implements Comparable{
	
	private String url;	
	private int priority;
	
	private int sequenceNo=0;
	private int retryCount=0;
	public boolean cancelled=false;
	public Object tag = null ;
	
	public ImgTask(String _url) {
		this.url = _url;
		this.priority = 1;
	}
	
	
	/**
	 * Used to prioritize this task against another ImgTask
	 * @param task ImgTask to compare.
	 * @return 0 if priorities are equal, less than 0 if this ImgTask supersedes the argument, or greater than 0 otherwise.
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int comparePriority(ImgTask task) {
		return this.priority - task.priority;
	}
	
	/**
	 * Gets the URL for the image to retrieve.
	 * @return URL for the image being retrieved.
	 */
	public String getUrl() {
		return url;
	}
	
	
	/**
	 * Sets the priority of the image.
	 * @param priority Priority for the image.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	/**
	 * Gets the integer image priority.
	 * @return Image priority.
	 */
	public int getPriority() {
		return this.priority;
	}
	
	/**
	 * Adds the sequence number to the priority so that tasks are
	 * loaded in FIFO order.
	 */
	public void boostPriority(int sequenceNo) {
		this.sequenceNo = sequenceNo;			
		this.setPriority(this.getPriority() + sequenceNo);
	}
	
	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object another) {
		return this.comparePriority((ImgTask)another);
	}
	
	/**
	 * Two objects of ImgTask are equal if their image urls are equal
	 * @param other Object to be compared for equality
	 * @return true if equal, false otherwise
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (getClass() != other.getClass()) {
			return false;
		}
		final ImgTask other_image = (ImgTask) other;
		if (url == null) {
			if (other_image.url != null) {
				return false;
			}
		} else if (!url.equals(other_image.url)) {
			return false;
		}
		
		return true;
	}

	/**
	 * Use URL string's hash code as object hash code
	 * @return object hash code
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		
		int result = 0;
		
		result = ((this.url == null) ? 0 : this.url.hashCode()) + prime;
		
		return result;
	}

}
