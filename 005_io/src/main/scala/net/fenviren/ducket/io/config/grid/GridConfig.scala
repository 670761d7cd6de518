/*
 * Describes a grid as a sequence of column settings.
 */
package net.fenviren.ducket.io.config.grid

import scalaz.ReaderT

/**
 * columnExtractor wraps a function from a (String, Option[Any]) pair to an Option result.
 */
case class ColumnConfig(id: String,
                        title: Option[String],
                        columnExtractor: ReaderT[Option, (String, Option[Any]), Any],
                        metadata: Option[ColumnMetadata] = None)
case class GridConfig(columns: Seq[ColumnConfig])

case class ColumnMetadata(format: Option[String])
