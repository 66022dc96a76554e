/*
 * Keeps a private square board and the win checks shared by move-choosing subclasses. The
 * constructor copies only owner ids from the passed grid into new Cell objects, sets the run
 * length needed to win and turns the difficulty into a probability. RegisterMove writes moves into
 * this copy. checkWinner scans rows, columns, then both diagonal directions for an unbroken run.
 * When checkWinner returns true, getWinningCells returns the cells of that run. Both dimensions
 * are taken from grid[0].length, so the board is assumed square.
 */
package TalriVo;

import java.util.ArrayList;
import java.util.Random;

public abstract class AlgorithmBase
{
	protected ICellable[][] grid;
	protected int moveCounter;  // for debugging only
	/**
	 * Set once in the constructor: 3 on a board of size 3 or less, otherwise 4.
	 */
	protected int countToWin;
	protected ArrayList<ICellable> listWinCells; // keep all cells that lead to winning
	protected Random random = new Random();
	/**
	 * Value from 0.0 to 1.0, picked from the difficulty level and the board's cell count.
	 */
	protected double perfectMoveProbability;
	
	public enum DIFFICULTY { EASY, MEDIUM, HARD };
	
	public AlgorithmBase(ICellable[][] grid, DIFFICULTY difficultyLevel)
	{
		listWinCells = new ArrayList<ICellable>();
		countToWin = getCountToWin(grid);
		
		int lastIndex = grid[0].length - 1;
		// The copy holds new Cell objects, so later setOwnerId calls on it do not reach the
		// caller's cells.
		this.grid = new Cell[lastIndex + 1][lastIndex + 1];

		// copy the passed grid into own cells
		for (int i = 0; i <= lastIndex; i++)
			for (int n = 0; n <= lastIndex; n++)
			{
				int ownerId = 0;
				
				// A null entry becomes an empty cell with owner 0.
				if (grid[i][n] != null)
					ownerId = grid[i][n].getOwnerId();
				
				Cell cell = new Cell(i, n, ownerId);
				this.grid[i][n] = cell;
			}	
		
		// Passes the cell count, for example 9 on a 3x3 board.
		this.perfectMoveProbability = getDifficultyProbability(difficultyLevel, this.grid[0].length * this.grid[0].length);
	}

	public boolean isGameOver()
	{
		boolean gameOver = true;
		
		for(int i = 0; i < grid[0].length; i ++)
			for(int n = 0; n < grid[0].length; n ++)
			{
				if (grid[i][n].isEmpty()) 
				{
					gameOver = false;
					// Setting both indices to the length ends both loops at the first empty cell
					// found; this checks only for a full board, not for a winner.
					i = grid[0].length;
					n = grid[0].length;
				}
			}
		
		return gameOver;
	}
	
	public ArrayList<ICellable> getWinningCells()
	{
		return listWinCells;
	}
	
	public void RegisterMove(ICellable cell, int ownerId)
	{
		// Looks up the copy's cell by the given cell's row and column and sets the owner there.
		grid[cell.getRow()][cell.getCol()].setOwnerId(ownerId);
	}
	
	public boolean checkWinner(int playerId)
	{
		boolean won = true;
		
		// Stops at the first direction that finds a run, so diagonals are scanned only if no row
		// or column wins.
		won = checkStraightWin(playerId);
		
		if(won)
			return true;
		
		won = diagonalWin(playerId);
		
		return won;
	}
	
	public void outputGrid()
	{
		if (moveCounter == 1)
			System.out.println("\n ==================================== New Game: ====================================\n");

		System.out.println("============ Move: " + moveCounter + " ========================");
		for(int i = 0; i < getDimentionSize(); i ++)
		{
			for(int n = 0; n < getDimentionSize(); n ++)
				System.out.print(grid[i][n].getOwnerId() + " | ");
			
			System.out.print("\n");
		}
		
		System.out.println();
	}
	
	public int getNumberToWin()
	{
		return countToWin;
	}
	
	private int getCountToWin(ICellable[][] grid)
	{
		if (grid[0].length <= 3)
			return 3;
		else 
			return 4;
	}

	private boolean checkStraightWin(int ownerID)	// callled from checkWinner()
	{
		// check rows
		for(int i = 0; i < getDimentionSize(); i ++)
		{
			// The run restarts at each row and at any cell not owned by the player, so only
			// adjacent cells count. For example, with countToWin 4, a row owned as 1 1 0 1 never
			// reaches 4.
			listWinCells.clear();
			
			for(int n = 0; n < getDimentionSize(); n ++)
			{
				if (grid[i][n].getOwnerId() == ownerID)
				{
					listWinCells.add(grid[i][n]);

					if (listWinCells.size() >= countToWin)
						return true;
				}
				else
					listWinCells.clear();
			}
		}
			
		// check columns
		for(int i = 0; i < getDimentionSize(); i ++)
		{
			listWinCells.clear();
	
			for(int n = 0; n < getDimentionSize(); n ++)
			{
				if (grid[n][i].getOwnerId() == ownerID)
				{
					listWinCells.add(grid[n][i]);
					if (listWinCells.size() >= countToWin)
						return true;
				}
				else
					listWinCells.clear();
			}

		}

		return false;
	}
	
	/**
	 * Starts a diagonal at every cell in both directions, so every diagonal segment of any length
	 * is scanned, some more than once.
	 */
	private boolean diagonalWin(int ownerID)
	{
		int maxIndex = grid[0].length - 1;
		
		// check diagonals
		for(int r = 0; r <= maxIndex; r ++)
			for(int c = 0; c<= maxIndex; c ++)
			{
				// going from first cell from upper left->lower right
				int row = r;
				int col = c;
				int iCount = 0;
				listWinCells.clear();
				while (row+iCount <= maxIndex && col+iCount <= maxIndex)
				{
					ICellable cell = grid[row+iCount][col+iCount];
					
					if (cell.getOwnerId() == ownerID)
					{
						listWinCells.add(cell);
						if (listWinCells.size() >= countToWin)
							return true;
					}
					else
						listWinCells.clear();
					
					iCount++;
				}
				
				// going from first cell from upper right -> lower left
				row = r;
				col = c;
				iCount = 0;
				listWinCells.clear();
				while (row+iCount <= maxIndex && col-iCount >= 0)
				{
					ICellable cell = grid[row+iCount][col-iCount];
					
					if (cell.getOwnerId() == ownerID)
					{
						listWinCells.add(cell);
						if (listWinCells.size() >= countToWin)
							return true;
					}
					else
						listWinCells.clear();
					
					iCount++;
				}
				
			}	// end of diagonals check

		return false;
	}	
	
	private int getDimentionSize()
	{
		return grid[0].length;
	}
	
	private double getDifficultyProbability(DIFFICULTY difficultyLevel, int gridSize)
	{
		// difficulty level is affected not only by the level but by the type of the game:
		//		3 x 3, 4 x 4, 5 x 5
		//		1. 3 x 3 : easy (50%), medium (60%),   hard (100%)
		//		2. 4 x 4 : easy (70%), medium (80%),   hard (100%)
		//		3. 5 x 5 : easy (75%), medium (85%),   hard (100%)
		
		double prob = 0.0;
		
		// check Hard level
		if (difficultyLevel.equals(DIFFICULTY.HARD))
			return 1.0;	 // 100%
		
		// gridSize is the cell count: 9, 16 or 25. For any other count, EASY and MEDIUM fall
		// through to 0.0.
		if (gridSize == 9)
			if (difficultyLevel.equals(DIFFICULTY.EASY))
				return 0.50;
			else if (difficultyLevel.equals(DIFFICULTY.MEDIUM))
				return 0.60;
		
		if (gridSize == 16)
			if (difficultyLevel.equals(DIFFICULTY.EASY))
				return 0.7;
			else if (difficultyLevel.equals(DIFFICULTY.MEDIUM))
				return 0.8;

		if (gridSize == 25)
			if (difficultyLevel.equals(DIFFICULTY.EASY))
				return 0.75;
			else if (difficultyLevel.equals(DIFFICULTY.MEDIUM))
				return 0.85;

		return prob;
	}
}
