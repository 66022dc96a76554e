package TalriVo;

import java.util.ArrayList;

/**
 * Computer player for an n x n board. It tries moves in a fixed priority order: win, block a rival
 * win, block a rival open two, extend its own cells, take the center area, then pick at random.
 * How often it plays by priority at all depends on perfectMoveProbability.
 */
public class Algorithm extends AlgorithmBase  
{
	public Algorithm(ICellable[][] grid, AlgorithmBase.DIFFICULTY difficultyLevel)
	{
		super(grid, difficultyLevel);

	}
	
	/**
	 * The move is written into this object's own grid copy so that later checks see it. The
	 * returned cell is that same grid cell.
	 */
	public ICellable MakeMove(int playerId)
	{
		moveCounter++; // for debugging only
		
		ICellable cell = MakeNextMove(playerId);
		
		grid[cell.getRow()][cell.getCol()].setOwnerId(playerId);
		
		return cell;
	}
	
	/**
	 * Its own win is checked before blocking, so a winning move is never given up for a block.
	 */
	private ICellable MakeNextMove(int ownerId)
	{
		// Trying not to be too perfect, to give the player chance to win sometime
		if ( ! makePerfectMove())
		{
			// When the roll fails, every check is skipped and any empty cell is played.
			ICellable cell = getRandomEmptyCell();
			return cell;
		}
		
		// check if need to win
		ICellable cell = getNextCellToWin(ownerId);
		if (cell != null)
			return cell;
		
		// if not winning, try to block the player
		int rivalCode = getRivalOwnerId(ownerId);
		cell = getNextCellToWin(rivalCode);
		if (cell != null)
			return cell;

		// try to block the player's pre-win
		cell = nextCellToPreWin(rivalCode);
		if (cell != null)
			return cell;
		
		// find a good move
		cell = getNextGoodMove(ownerId);
		if(cell != null)
			return cell;		
		
		// find the center
		cell = getCenterCell();
		if(cell != null)
			return cell;

		// no progress yet, return something!
		cell = getRandomEmptyCell();
		
		return cell;	
		
	}
	
	
	/**
	 * Finds a rival run with empty cells on both sides. This check runs only on boards wider than
	 * 4, so on 3x3 and 4x4 it always returns null.
	 */
	private ICellable nextCellToPreWin(int cellOwner)
	{
		ICellable winCell = null;
		
		boolean needPreWin = true;
		
		winCell = getNextCellToWin_StraightCheck(cellOwner, needPreWin);
		if(winCell != null)
			return winCell;
		
		winCell = getNextCellToWin_DiagonalCheck(cellOwner, needPreWin);
		if(winCell != null)
			return winCell;
		
		return null;
	}
	
	/**
	 * The board must have at least one empty cell, because random.nextInt(0) throws
	 * IllegalArgumentException.
	 */
	private ICellable getRandomEmptyCell()
	{
		ArrayList<ICellable> list = new ArrayList<ICellable>(); 
		
		// Both loops use grid[0].length, so the board is treated as square.
		for(int i = 0; i < grid[0].length; i ++)
			for(int n = 0; n < grid[0].length; n ++)
			{
				if (grid[i][n].isEmpty()) 
					list.add(grid[i][n]);
			}
		
		return list.get(random.nextInt(list.size()));
	}	
	
	private int getCountToWin(ICellable[][] grid)
	{
		if (grid[0].length <= 3)
			return 3;
		else 
			return 4;
	}

	/**
	 * For each owned cell, looks for a 4-cell window in a line made of that cell plus three empty
	 * ones, and proposes the empty neighbour. For example, with own cell (2,2) and empty (0,2),
	 * (1,2) and (3,2), the candidate is (3,2). A cell found from several owned cells is listed
	 * more than once, which raises its chance of being picked. Returns null if nothing fits.
	 */
	private ICellable getNextGoodMove(int cellOwner)
	{
		ArrayList<ICellable> list = getAllOwnerCells(cellOwner);
		ArrayList<ICellable> goodMoves = new ArrayList<ICellable>(); // cells

		if(list.size() > 0)
		{
			for(ICellable cell : list)
			{
				int col = cell.getCol();
				int row = cell.getRow();
				
				if(existsAndEmpty(row - 2, col) && existsAndEmpty(row - 1, col) && existsAndEmpty(row + 1, col)) // check column
				{
					goodMoves.add(grid[row + 1][col]);
				}
				
				if(existsAndEmpty(row - 1, col) && existsAndEmpty(row + 1, col) && existsAndEmpty(row + 2, col)) // check column
				{
					goodMoves.add(grid[row - 1][col]);		
				}

				if(existsAndEmpty(row, col - 2) && existsAndEmpty(row, col - 1) && existsAndEmpty(row, col + 1)) // check row
				{
					goodMoves.add(grid[row][col + 1]);
				}

				if(existsAndEmpty(row, col - 1) && existsAndEmpty(row, col + 1) && existsAndEmpty(row, col + 2)) // check row
				{
					goodMoves.add(grid[row][col - 1]);
				}

				if(existsAndEmpty(row - 2, col - 2) && existsAndEmpty(row - 1, col - 1) && existsAndEmpty(row + 1, col + 1)) // check major diagonal
				{
					goodMoves.add(grid[row + 1][col + 1]);		
				}

				if(existsAndEmpty(row - 1, col - 1) && existsAndEmpty(row + 1, col + 1) && existsAndEmpty(row + 2, col + 2)) // check major diagonal
				{		
					goodMoves.add(grid[row - 1][col - 1]);		
				}

				if(existsAndEmpty(row + 2, col - 2) && existsAndEmpty(row + 1, col - 1) && existsAndEmpty(row - 1, col + 1)) // check minor diagonal
				{		
					goodMoves.add(grid[row - 1][col + 1]);		
				}

				if(existsAndEmpty(row - 2, col + 2) && existsAndEmpty(row - 1, col + 1) && existsAndEmpty(row + 1, col - 1)) // check minor diagonal
				{		
					goodMoves.add(grid[row + 1][col - 1]);		
				}				
			}
		}
		
		if (goodMoves.size() > 0)
		{			
			int i = random.nextInt(goodMoves.size());
			ICellable c = goodMoves.get(i);
			
			return c;
		}	
		else
			return null;
	}
	
	/**
	 * With cellOwner 0 this returns the empty cells.
	 */
	private ArrayList<ICellable> getAllOwnerCells(int cellOwner)
	{
		ArrayList<ICellable> list = new ArrayList<ICellable>(); 
		
		for(int i = 0; i < grid[0].length; i ++)
			for(int n = 0; n < grid[0].length; n ++)
			{
				if (grid[i][n].getOwnerId() == cellOwner) 
					list.add(grid[i][n]);
			}
		
		return list;
	}
	
	/**
	 * Rows and columns are checked before diagonals, and the first match found is returned.
	 */
	private ICellable getNextCellToWin(int cellOwner)
	{
		ICellable winCell = null;
		
		boolean needPreWin = false;
		
		winCell = getNextCellToWin_StraightCheck(cellOwner,needPreWin);
		
		if(winCell != null)
			return winCell;
		
		winCell = getNextCellToWin_DiagonalCheck(cellOwner,needPreWin);
		
		if(winCell != null)
			return winCell;
		
		return null;
	}
	
	/**
	 * Every cell starts a diagonal in both directions, so long diagonals are also scanned from
	 * their inner cells. For example, on 5x5 with countToWin 4, the diagonal from (0,1) down-right
	 * has 4 cells and is checked, while the one from (0,2) has 3 and is skipped.
	 */
	private ICellable getNextCellToWin_DiagonalCheck(int cellOwner, boolean needPreWin)
	{
		ICellable winCell = null;
		
		int maxIndex = grid[0].length - 1;
		
		// check diagonals
		for (int r = 0; r <= maxIndex; r++)
			for (int c = 0; c <= maxIndex; c++)
			{
				ArrayList<ICellable> arLine = new ArrayList<ICellable>();
				ArrayList<ICellable> arLine2 = new ArrayList<ICellable>();
				
				// going from first cell from upper left->lower right
				int row = r;
				int col = c;
				int iCount = 0;
				while (row+iCount <= maxIndex && col+iCount <= maxIndex)
				{
					arLine.add(grid[row+iCount][col+iCount]);
					iCount++;
				}
				
				if (arLine.size() >= countToWin)
				{
					if (needPreWin)
					{
						if (grid[0].length > 4)
							winCell = CheckLineForPreWin(cellOwner, arLine);
					}
					else if (winCell == null)
						winCell = CheckLineForEmptyWinCell(cellOwner, arLine);
					
					if (winCell != null)
					{
						return winCell;
					}
				}

				// going from first cell from upper right -> lower left
				row = r;
				col = c;
				iCount = 0;
				while (row+iCount <= maxIndex && col-iCount >= 0)
				{
					arLine2.add(grid[row+iCount][col-iCount]);
					iCount++;
				}
				
				if (arLine2.size() >= countToWin)
				{
					if (needPreWin)
					{
						if (grid[0].length > 4)
							winCell = CheckLineForPreWin(cellOwner, arLine2);
					}
					else if (winCell == null)
						winCell = CheckLineForEmptyWinCell(cellOwner, arLine2);
					
					if (winCell != null)
					{
						return winCell;
					}
				}
				
			}	// end of diagonals check			
	
		return null;
	}
	/**
	 * Whole rows and columns are scanned, so arLine.size() always equals the board width.
	 */
	private ICellable getNextCellToWin_StraightCheck(int cellOwner, boolean needPreWin)
	{
		ICellable winCell = null;
		
		int lastIndex = grid[0].length - 1;
		
		// check rows
		for (int r = 0; r <= lastIndex; r++)
		{
			ArrayList<ICellable> arLine = new ArrayList<ICellable>();
			for (int c = 0; c <= lastIndex; c++)
				arLine.add(grid[r][c]);
			
			if (arLine.size() >= countToWin)
			{
				if (needPreWin)
				{
					if (grid[0].length > 4)
						winCell = CheckLineForPreWin(cellOwner, arLine);
				}
				else if (winCell == null)
					winCell = CheckLineForEmptyWinCell(cellOwner, arLine);
			}
			
			if (winCell != null)
				return winCell;
		}
		
		// check columns
		for (int c = 0; c <= lastIndex; c++)
		{
			ArrayList<ICellable> arLine = new ArrayList<ICellable>();
			for (int r = 0; r <= lastIndex; r++)
				arLine.add(grid[r][c]);
			
			if (arLine.size() >= countToWin)
			{
				if (needPreWin)
				{
					if (grid[0].length > 4)
						winCell = CheckLineForPreWin(cellOwner, arLine);
				}
				else if (winCell == null)
					winCell = CheckLineForEmptyWinCell(cellOwner, arLine);
			}
			
			if (winCell != null)
				return winCell;
		}
		
		return null;
	}	
	/**
	 * Counts owned cells along the line. An empty cell restarts the count from the owned cells just
	 * before it, so the count spans one gap at most, and a rival cell clears both the count and the
	 * remembered gap. For example, X _ X with countToWin 3 reaches
	 * count 2 at the last X and returns the gap cell.
	 */
	private ICellable CheckLineForEmptyWinCell(int cellOwner, ArrayList<ICellable> arCells)
	{
		int scoreCount = 0;
		int countSinceEmpty = 0;

		ICellable emptyCell = null;
		ICellable previousCell = null;
	
		for (ICellable c : arCells)
		{
			if (c.getOwnerId() == cellOwner)
			{
				scoreCount++;
				countSinceEmpty++;
				// check if previous cell was empty, and it is the answer
				if ((previousCell != null) && (previousCell.isEmpty()))
					emptyCell = previousCell; // this is the needed answer, unless it gets override by next one
			}
			else
			{
				if (c.isEmpty())
				{
					// if it is on the way to count to win
					emptyCell = c;
					scoreCount = countSinceEmpty;
					countSinceEmpty = 0;
				}
				else 
				{
					emptyCell = null;
					scoreCount = 0;
					countSinceEmpty = 0;
				}
			}
			
			// countToWin-1 owned cells means one more cell would complete the run.
			if (scoreCount >= (countToWin-1))
			{
				if (c.isEmpty())
					return c;

				if (emptyCell != null)
					return emptyCell;
			}				
			
			previousCell = c;
		}
		
		return null;
	}
	/**
	 * Needs an empty cell before the first owned cell and an empty cell after a later owned cell,
	 * with no rival cell between them: a rival cell starts the count again.
	 * random.nextInt(1) is always 0, so the cell before the run is the one returned.
	 */
	private ICellable CheckLineForPreWin(int cellOwner, ArrayList<ICellable> arCells)
	{
		int scoreCount = 0;
		boolean isEmptyBefore = false;
		boolean isEmptyAfter = false;
		ArrayList<ICellable> emptyCellsPreWin = new ArrayList<ICellable>();

		ICellable previousCell = null;
	
		for (int i = 0; i < arCells.size(); i++)
		{
			ICellable c = arCells.get(i);
			if (c.getOwnerId() == cellOwner)
			{
				scoreCount++;
				if (scoreCount == 1)
				{
					if (i > 0) // first cell has no cell before it
					{
						isEmptyBefore = arCells.get(i-1).isEmpty();
						if (isEmptyBefore)
							emptyCellsPreWin.add(arCells.get(i-1));
					}
				}
				if (scoreCount >= 2)
				{
					if (i < arCells.size()-1) // last cell has no cell after it
					{
						isEmptyAfter = arCells.get(i+1).isEmpty();
						if (isEmptyAfter)
						{
							if (isEmptyBefore)
								emptyCellsPreWin.add(arCells.get(i+1));
							
							// Scanning stops at the first open end once two owned cells have been
							// seen.
							break;
						}
					}
				}
			}						
			else if (!c.isEmpty())
			{
				scoreCount = 0;
				emptyCellsPreWin.clear();
			}
		}
		
		if ((scoreCount >= 2) && (isEmptyBefore) && (isEmptyAfter))
			return emptyCellsPreWin.get(random.nextInt(1));
		
		return null;
	}		
	
	/**
	 * Returns true with probability perfectMoveProbability. On HARD the value is 1.0, so this is
	 * always true because nextDouble() is below 1.0.
	 */
	private boolean makePerfectMove()
	{
		double point = random.nextDouble();

		if (point <= perfectMoveProbability)
			return true;
		else
			return false;
	}
	
	/**
	 * iCenter is width/2: 1 on 3x3, 2 on 4x4 (the lower-right of the central four) and 2 on 5x5.
	 * If that cell is taken, a random empty non-border cell is used instead. Returns null when all
	 * inner cells are taken.
	 */
	private ICellable getCenterCell()
	{
		ArrayList<ICellable> list = new ArrayList<ICellable>();
		
		int size = grid[0].length;
		int iCenter = grid[0].length / 2;
		
		if (grid[iCenter][iCenter].isEmpty())
			return grid[iCenter][iCenter];
		
		for(int i = 1; i < size-1; i++)
		{
			for(int n = 1; n < size-1; n++)
			{
				if (grid[i][n].isEmpty()) 
					list.add(grid[i][n]);
			}
		}
		
		// randomly pick one of them
		if (list.size() > 0)
		{			
			int i = random.nextInt(list.size());
			return list.get(i);
		}	
		else
			return null;
	}
	
	/**
	 * Any id other than 1 maps to 1.
	 */
	private int getRivalOwnerId(int ownerID)
	{
		// To Do: Extract the IDs 1 and 2 to actual variables
		if (ownerID == 1)
			return 2;
		else
			return 1;
	}

	/**
	 * Positions off the board count as not empty, so neighbour probes near an edge never index
	 * outside the array.
	 */
	private boolean existsAndEmpty(int row, int col)
	{
		int index = this.grid[0].length - 1;

		if(!(row >= 0 && row <= index && col >= 0 && col <= index))
			return false;
		
		ICellable cell = grid[row][col];
		
		return cell.isEmpty();
	}
}
