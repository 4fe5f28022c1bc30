// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.TransferListener: the
// transfer observer handed to data source factories. The stand-in player passes none (null), so
// no callbacks are declared.
package com.google.android.exoplayer2.upstream

interface TransferListener
