import TalriVo.Algorithm;
import TalriVo.AlgorithmBase;
import TalriVo.ICellable;

/**
 * Two computer players, 1 and 2, play one game against each other on an empty board.
 * Arguments: board size (3, 4 or 5; default 3) and difficulty (EASY, MEDIUM or HARD; default HARD).
 */
public class Play
{
	public static void main(String[] args)
	{
		int size = args.length > 0 ? Integer.parseInt(args[0]) : 3;
		AlgorithmBase.DIFFICULTY level = args.length > 1 ? AlgorithmBase.DIFFICULTY.valueOf(args[1]) : AlgorithmBase.DIFFICULTY.HARD;

		Algorithm[] players = { new Algorithm(new ICellable[size][size], level), new Algorithm(new ICellable[size][size], level) };
		System.out.println("Cells in a row to win: " + players[0].getNumberToWin());

		for (int turn = 0; ; turn++)
		{
			int id = turn % 2 + 1;
			Algorithm mover = players[id - 1];
			ICellable cell = mover.MakeMove(id);
			players[2 - id].RegisterMove(cell, id);
			mover.outputGrid();

			if (mover.checkWinner(id))
			{
				StringBuilder run = new StringBuilder();
				for (ICellable c : mover.getWinningCells())
					run.append(" (").append(c.getRow()).append(",").append(c.getCol()).append(")");
				System.out.println("Player " + id + " wins:" + run);
				return;
			}

			if (mover.isGameOver())
			{
				System.out.println("The board is full with no winner.");
				return;
			}
		}
	}
}
