/*
 * Each test drives Algorithm the way a caller would, by building or registering a board and then
 * calling MakeMove, checkWinner, getWinningCells, isGameOver or outputGrid, and compares results
 * as text. The helper play sets up a board and registers moves before anything is asked of it. The
 * helpers at and winningRun turn cells into "(row,col)" strings, and printed captures what
 * outputGrid writes. The tests read getWinningCells only after checkWinner has returned true. Two
 * tests reach into package-visible state: one swaps in a fixed Random, and one reads
 * perfectMoveProbability.
 */
package TalriVo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Random;

import org.junit.jupiter.api.Test;

import TalriVo.AlgorithmBase.DIFFICULTY;

/**
 * One test for each use of the library, then the rules those uses rest on. Boards are set up as a
 * caller does: through the constructor or RegisterMove.
 */
class AlgorithmTest
{
	/** A caller's own cell class, the way a caller outside the package hands in its board. */
	static class CallerCell implements ICellable
	{
		private final int row;
		private final int col;
		private int ownerId;

		CallerCell(int row, int col)
		{
			this.row = row;
			this.col = col;
		}

		public int getRow() { return row; }
		public int getCol() { return col; }
		public void setOwnerId(int ownerId) { this.ownerId = ownerId; }
		public int getOwnerId() { return ownerId; }
		/**
		 * An owner id of 0 means empty and any positive id means taken, which mirrors how the
		 * tests register players 1 and 2.
		 */
		public boolean isEmpty() { return ownerId == 0; }
		public boolean isTaken() { return ownerId > 0; }
	}

	/** A player on an empty size x size board, with the moves {row, col, owner} registered. */
	private static Algorithm play(int size, DIFFICULTY level, int[]... moves)
	{
		// The array starts out holding only nulls, and the tests hand it in as an empty board.
		Algorithm algorithm = new Algorithm(new ICellable[size][size], level);
		for (int[] move : moves)
			algorithm.RegisterMove(new Cell(move[0], move[1]), move[2]);
		return algorithm;
	}

	private static String at(ICellable cell)
	{
		return "(" + cell.getRow() + "," + cell.getCol() + ")";
	}

	private static String winningRun(Algorithm algorithm)
	{
		StringBuilder run = new StringBuilder();
		for (ICellable cell : algorithm.getWinningCells())
			run.append(at(cell));
		return run.toString();
	}

	private static String printed(Runnable action)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush is on so the buffer holds every line by the time action.run() returns.
		System.setOut(new PrintStream(buffer, true));
		try
		{
			action.run();
		}
		finally
		{
			// Restoring System.out in finally keeps a failing action from leaving later tests
			// writing into the buffer.
			System.setOut(out);
		}
		return buffer.toString();
	}

	// ---- the uses ----

	@Test
	void startsFromTheCallersOwnCellsAndNeverChangesThem()
	{
		ICellable[][] grid = new ICellable[3][3];
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				grid[r][c] = new CallerCell(r, c);
		// Player 1 now holds (0,0) and (0,1), so (0,2) is the only cell that stops a row of three.
		grid[0][0].setOwnerId(1);
		grid[0][1].setOwnerId(1);

		Algorithm algorithm = new Algorithm(grid, DIFFICULTY.HARD);

		assertEquals("(0,2)", at(algorithm.MakeMove(2)));
		// MakeMove returns the chosen cell but leaves the caller's grid untouched, so (0,2) is
		// still empty.
		assertTrue(grid[0][2].isEmpty());
	}

	@Test
	void makeMoveTakesItsOwnWinBeforeABlockAndWritesItDown()
	{
		// Both players hold two in a row, so (0,2) would block player 1 but (1,2) wins outright
		// for player 2.
		Algorithm algorithm = play(3, DIFFICULTY.HARD, new int[] {0, 0, 1}, new int[] {0, 1, 1}, new int[] {1, 0, 2}, new int[] {1, 1, 2});

		assertEquals("(1,2)", at(algorithm.MakeMove(2)));
		assertTrue(algorithm.checkWinner(2));

		// 2 2 _ _ 2 on 5x5: no single cell makes four, so the rival's three is blocked instead.
		Algorithm gapped = play(5, DIFFICULTY.HARD, new int[] {0, 0, 2}, new int[] {0, 1, 2}, new int[] {0, 4, 2}, new int[] {2, 1, 1}, new int[] {2, 2, 1}, new int[] {2, 3, 1});
		assertEquals("(2,0)", at(gapped.MakeMove(2)));
	}

	@Test
	void registeredMovesAreSeenByTheNextMove()
	{
		// Player 1 holds the diagonal cells (0,0) and (1,1), so (2,2) is the block.
		Algorithm algorithm = play(3, DIFFICULTY.HARD, new int[] {0, 0, 1}, new int[] {1, 1, 1});

		assertEquals("(2,2)", at(algorithm.MakeMove(2)));
	}

	@Test
	void checkWinnerFindsARowAndItsRun()
	{
		Algorithm algorithm = play(3, DIFFICULTY.HARD, new int[] {1, 0, 1}, new int[] {1, 1, 1}, new int[] {1, 2, 1}, new int[] {0, 0, 2});

		assertFalse(algorithm.checkWinner(2));
		assertTrue(algorithm.checkWinner(1));
		assertEquals("(1,0)(1,1)(1,2)", winningRun(algorithm));
		assertEquals(3, algorithm.getNumberToWin());
		// The win length is 3 on a 3x3 board, and it is 4 on both the 4x4 and the 5x5 board.
		assertEquals(4, play(4, DIFFICULTY.HARD).getNumberToWin());
		assertEquals(4, play(5, DIFFICULTY.HARD).getNumberToWin());
	}

	@Test
	void gameIsOverOnlyWhenNoCellIsEmpty()
	{
		Algorithm algorithm = play(3, DIFFICULTY.HARD);
		// For i from 0 to 7 this fills (0,0) through (2,1) with alternating owners, for example i
		// = 7 gives (2,1) to player 2, which leaves only (2,2) empty.
		for (int i = 0; i < 8; i++)
			algorithm.RegisterMove(new Cell(i / 3, i % 3), i % 2 + 1);

		assertFalse(algorithm.isGameOver());
		algorithm.RegisterMove(new Cell(2, 2), 1);
		assertTrue(algorithm.isGameOver());
	}

	@Test
	void difficultyDecidesWhetherTheRollPlaysByPriority()
	{
		// The rival threatens (2,2). A roll of 0.55 is above EASY's 0.5 on 3x3 and below MEDIUM's
		// 0.6; the random pick is then the first empty cell, (0,0).
		for (DIFFICULTY level : DIFFICULTY.values())
		{
			Algorithm algorithm = play(3, level, new int[] {2, 0, 1}, new int[] {2, 1, 1});
			// With nextDouble fixed, the roll is decided in advance. HARD gets 0.99, which stays
			// below its threshold of 1.0, and nextInt returning 0 makes a random pick land on the
			// first candidate.
			algorithm.random = new Random()
			{
				@Override
				public double nextDouble()
				{
					return level == DIFFICULTY.HARD ? 0.99 : 0.55;
				}

				@Override
				public int nextInt(int bound)
				{
					return 0;
				}
			};

			assertEquals(level == DIFFICULTY.EASY ? "(0,0)" : "(2,2)", at(algorithm.MakeMove(2)), level.name());
		}
	}

	@Test
	void outputGridPrintsTheBannerOnceThenMoveNumberAndRows()
	{
		Algorithm algorithm = play(3, DIFFICULTY.HARD, new int[] {0, 0, 1}, new int[] {0, 1, 1});
		algorithm.MakeMove(2);
		String first = printed(algorithm::outputGrid);

		assertTrue(first.contains("New Game"));
		assertTrue(first.contains("Move: 1 "));
		// Each row prints owner ids separated by " | " with a trailing separator, and empty cells
		// show as 0.
		assertTrue(first.contains("1 | 1 | 2 | \n0 | 0 | 0 | \n0 | 0 | 0 | \n"), first);

		algorithm.RegisterMove(new Cell(1, 1), 1);
		algorithm.MakeMove(2);
		String second = printed(algorithm::outputGrid);

		// The banner appears only on the first call to outputGrid, and the move counter keeps
		// counting after it.
		assertFalse(second.contains("New Game"));
		assertTrue(second.contains("Move: 2 "));
	}

	// ---- the rules the uses rest on ----

	@Test
	void aBlockComesBeforeExtendingOwnCellsAndTheCentre()
	{
		// With four needed on 4x4, (3,3) completes player 1's bottom row, so the block wins over
		// building on player 2's (1,1).
		Algorithm algorithm = play(4, DIFFICULTY.HARD, new int[] {3, 0, 1}, new int[] {3, 1, 1}, new int[] {3, 2, 1}, new int[] {1, 1, 2});

		assertEquals("(3,3)", at(algorithm.MakeMove(2)));
	}

	@Test
	void aRivalOpenTwoIsBlockedOnlyOnBoardsWiderThanFour()
	{
		int[][] openTwo = { {0, 1, 1}, {0, 2, 1} };

		assertEquals("(0,0)", at(play(5, DIFFICULTY.HARD, openTwo).MakeMove(2)));
		assertEquals("(2,2)", at(play(4, DIFFICULTY.HARD, openTwo).MakeMove(2)), "the centre instead");
	}

	@Test
	void threeInARowIsNoWinOnFourByFourWhileFourIs()
	{
		// Three in a row is no win here because a 4x4 board needs four.
		Algorithm algorithm = play(4, DIFFICULTY.HARD, new int[] {0, 0, 1}, new int[] {0, 1, 1}, new int[] {0, 2, 1});

		assertFalse(algorithm.checkWinner(1));
		algorithm.RegisterMove(new Cell(0, 3), 1);
		assertTrue(algorithm.checkWinner(1));
	}

	@Test
	void winsInAColumnAndOnBothDiagonals()
	{
		Algorithm column = play(3, DIFFICULTY.HARD, new int[] {0, 2, 2}, new int[] {1, 2, 2}, new int[] {2, 2, 2});
		assertTrue(column.checkWinner(2));
		assertEquals("(0,2)(1,2)(2,2)", winningRun(column));

		// Winning cells are listed from one end of the run to the other, in board order.
		Algorithm down = play(4, DIFFICULTY.HARD, new int[] {0, 0, 1}, new int[] {1, 1, 1}, new int[] {2, 2, 1}, new int[] {3, 3, 1});
		assertTrue(down.checkWinner(1));
		assertEquals("(0,0)(1,1)(2,2)(3,3)", winningRun(down));

		Algorithm up = play(5, DIFFICULTY.HARD, new int[] {1, 4, 1}, new int[] {2, 3, 1}, new int[] {3, 2, 1}, new int[] {4, 1, 1});
		assertTrue(up.checkWinner(1));
		assertEquals("(1,4)(2,3)(3,2)(4,1)", winningRun(up));
	}

	@Test
	void difficultyTableForEachBoardSize()
	{
		// Rows are for board sizes 3 to 5, and columns follow the DIFFICULTY ordinals EASY, MEDIUM
		// and HARD.
		double[][] table = { {0.5, 0.6, 1.0}, {0.7, 0.8, 1.0}, {0.75, 0.85, 1.0} };

		for (int size = 3; size <= 5; size++)
			for (DIFFICULTY level : DIFFICULTY.values())
				assertEquals(table[size - 3][level.ordinal()], play(size, level).perfectMoveProbability, size + " " + level);
	}
}
