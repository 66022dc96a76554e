/*
 * Stores a board position with its row and column and a changeable owner id. Owner 0 means empty
 * and a positive id means taken, so a negative id is neither. getOwnerSign turns owners 1 and 2
 * into the marks X and 0 and shows anything else as a blank.
 */
package TalriVo;

class Cell implements ICellable
{
	public int row;
	public int col;
	
	public int ownerId;
	
	protected Cell(int row, int col)
	{
		this.row = row;
		this.col = col;
		this.ownerId = 0;
	}
	
	protected Cell(int row, int col, int owner)
	{
		this.row = row;
		this.col = col;
		this.ownerId = owner;
	}
	
	/**
	 * lastIndex is the board's highest index, for example 2 on a 3x3 board.
	 */
	protected boolean isCorner(int lastIndex)
	{
		if ( (row == 0 && col == 0) || (row == lastIndex && col == lastIndex) || (row == 0 && col == lastIndex) || (row == lastIndex && col == 0) )
			return true;
		else
			return false;
	}
	
	@Override // ICellable
	public int getRow()
	{
		return row;
	}
	
	@Override // ICellable
	public int getCol()
	{
		return col;
	}

	@Override // ICellable
	public int getOwnerId()
	{
		return ownerId;
	}	
	
	public String getOwnerSign()
	{
		if (ownerId == 1)
			return "X";
		else if (ownerId == 2)
			return "0";
		else
			return " ";
	}

	@Override // ICellable
	public boolean isEmpty()
	{
		return (ownerId == 0);
	}
	
	@Override // ICellable
	public boolean isTaken()
	{
		return (ownerId > 0);
	}
	
	@Override // ICellable
	public void setOwnerId(int ownerID)
	{
		this.ownerId = ownerID;
	}
}
