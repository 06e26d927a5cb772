/*
 * Holds a cell position and a merge extent, with -1 marking any value left unset. The two-argument
 * constructor sets only the merge values, so the position stays -1.
 */
package org.ralnovan.excel.exporter.command;

/**
 * 按Excel的业务逻辑在行列集中指定Range，未指定的值为-1
 */
public class MergeRange {

	private int row = -1;
	private int col = -1;
	private int mergeRow = -1;
	private int mergeCol = -1;

	public MergeRange() {
	}

	public MergeRange(int mergeCol, int mergeRow) {
		super();
		this.mergeCol = mergeCol;
		this.mergeRow = mergeRow;
	}

	/**
	 * Arguments come column first, then row, the reverse of the field order.
	 */
	public MergeRange(int col, int row, int mergeCol, int mergeRow) {
		super();
		this.row = row;
		this.col = col;
		this.mergeCol = mergeCol;
		this.mergeRow = mergeRow;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getMergeCol() {
		return mergeCol;
	}

	public void setMergeCol(int mergeCol) {
		this.mergeCol = mergeCol;
	}

	public int getMergeRow() {
		return mergeRow;
	}

	public void setMergeRow(int mergeRow) {
		this.mergeRow = mergeRow;
	}

}
