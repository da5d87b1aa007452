/*
 * Builds SQL statement strings: count queries and create-table statements whose column types come
 * from Java classes. Table names, where clauses and constraints are inserted as given.
 */
package app.util.data;

public class SqlQueryBuilder {

    /**
     * A null or empty column gives "*", so the count covers all rows.
     */
    private static String emptyToWildcard(final String column) {
        return (column == null || column.length() == 0) ? "*" : column;
    }

    /**
     * One column of a table: constraints are written after the SQL type, and primaryKey adds the
     * column to the table-level primary key clause.
     */
    public static class ColumnDefinition {

        public String name;
        public Class<?> type;
        public String constraints;
        public boolean primaryKey;

        /**
         * Defaults: no constraints, not part of the primary key.
         */
        public ColumnDefinition(final String name, final Class<?> type) {
            this(name, type, null);
        }

        public ColumnDefinition(final String name, final Class<?> type,
                                final String constraints)
        {
            this(name, type, constraints, false);
        }

        public ColumnDefinition(final String name,
                                final Class<?> type,
                                final String constraints,
                                final boolean primaryKey) {

            this.name = name;
            this.type = type;
            this.constraints = constraints;
            this.primaryKey = primaryKey;
        }
    }

    /**
     * Boxed and primitive forms map alike; byte, short, int and long all give INTEGER. Any other
     * type, such as Boolean, throws IllegalArgumentException, and a null type throws
     * NullPointerException.
     */
    public static String sqlTypeOf(final Class<?> type) {
        if (type.equals(String.class))
            return "TEXT";
        if (type.equals(Byte.class) || type.equals(byte.class)
                || type.equals(Short.class) || type.equals(short.class)
                || type.equals(Integer.class) || type.equals(int.class)
                || type.equals(Long.class) || type.equals(long.class))
            return "INTEGER";
        if (type.equals(Float.class) || type.equals(float.class))
            return "REAL";
        if (type.equals(Double.class) || type.equals(double.class))
            return "DOUBLE";
        if (type.equals(Byte[].class) || type.equals(byte[].class))
            return "BLOB";
        throw new IllegalArgumentException("type(" + type.getName() + ") doesn't exist.");
    }

    /**
     * Example: countRows("t", "where a=1") gives "select count(*) from t where a=1;".
     */
    public static String countRows(final String table, final String where) {
        return countQuery(table, null, where);
    }

    public static String countQuery(final String table, final String column, final String where) {
        final StringBuilder sql = new StringBuilder("select count(" + emptyToWildcard(column) + ") from " + table);
        // Appended after a single space, so the caller must include the word "where"; null leaves
        // the clause out.
        if (where != null)
            sql.append(" ").append(where);
        return sql.append(";").toString();
    }

    /**
     * Example: an int column "id" with "not null" and primaryKey true, plus a String column "v",
     * under ifNotExists gives "create table if not exists t (id INTEGER not null,v TEXT, primary
     * key(id));". With no columns the result is "create table t ();".
     */
    public static String createTableSql(final String table, final boolean ifNotExists, final ColumnDefinition... columns) {
        final StringBuilder sql;
        if (ifNotExists)
            sql = new StringBuilder("create table if not exists " + table + " (");
        else
            sql = new StringBuilder("create table " + table + " (");

        // first puts commas between columns only, never before the first one.
        boolean first = true;
        boolean hasPrimaryKey = false;
        for (final ColumnDefinition column : columns) {
            if (first)
                first = false;
            else
                sql.append(",");
            // An unsupported column type throws here and abandons the whole statement.
            sql.append(column.name).append(" ").append(sqlTypeOf(column.type));
            if (column.constraints != null)
                sql.append(" ").append(column.constraints);
            if (column.primaryKey)
                hasPrimaryKey = true;
        }

        // Composite primary key over all columns flagged as primary key
        if (hasPrimaryKey) {
            // A second pass lists the flagged columns in declaration order; if no column is
            // flagged, this clause is left out.
            sql.append(", primary key(");

            first = true;
            for (final ColumnDefinition column : columns) {
                if (column.primaryKey) {
                    if (first)
                        first = false;
                    else
                        sql.append(",");
                    sql.append(column.name);
                }
            }
            sql.append(")");
        }

        return sql.append(");").toString();
    }
}
