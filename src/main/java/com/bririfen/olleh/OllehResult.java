/*
 * Tags which listener callback produced an OllehIapActivity result, so the receiver knows which
 * extras to read.
 */
package com.bririfen.olleh;

public enum OllehResult
{
	Error		,
	API			,
	FileURL		,
	OldAPI		,
	Purchase	,
}
