package TalriVo;

/**
 * A board position with row, column and a settable owner id.
 */
public interface ICellable
{
	public int getRow();
	public int getCol();
	public void setOwnerId(int ownerId);
	public int getOwnerId();
	
	public boolean isEmpty();
	public boolean isTaken();
}
