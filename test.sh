#!/usr/bin/env bash
# Builds every module and runs all tests. Installs what a clean Debian machine lacks, starts
# MariaDB and PostgreSQL (with PostGIS) and creates the test database and user.
# Settings: MOLAP_DB_HOST, MOLAP_DB_NAME, MOLAP_DB_USER, MOLAP_DB_PASSWORD (localhost, molap, molap, molap).
set -euo pipefail
cd "$(dirname "$0")"
export MOLAP_DB_HOST="${MOLAP_DB_HOST:-localhost}" MOLAP_DB_NAME="${MOLAP_DB_NAME:-molap}"
export MOLAP_DB_USER="${MOLAP_DB_USER:-molap}" MOLAP_DB_PASSWORD="${MOLAP_DB_PASSWORD:-molap}"

packages="maven mariadb-server postgresql postgresql-15-postgis-3 xvfb xauth gdal-bin"
missing=$(for p in $packages; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
if [ -n "$missing" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi

if [ "$MOLAP_DB_HOST" = localhost ]; then
    service mariadb start >/dev/null || service mysql start >/dev/null
    pg_ctlcluster 15 main start 2>/dev/null || true
    for i in $(seq 30); do pg_isready -q && mysqladmin ping --silent && break; sleep 1; done

    mysql -u root <<SQL
CREATE DATABASE IF NOT EXISTS \`$MOLAP_DB_NAME\`;
CREATE USER IF NOT EXISTS '$MOLAP_DB_USER'@'localhost' IDENTIFIED BY '$MOLAP_DB_PASSWORD';
CREATE USER IF NOT EXISTS '$MOLAP_DB_USER'@'127.0.0.1' IDENTIFIED BY '$MOLAP_DB_PASSWORD';
GRANT ALL ON \`$MOLAP_DB_NAME\`.* TO '$MOLAP_DB_USER'@'localhost';
GRANT ALL ON \`$MOLAP_DB_NAME\`.* TO '$MOLAP_DB_USER'@'127.0.0.1';
SQL
    su postgres -c "psql -q -v ON_ERROR_STOP=1" <<SQL
SELECT 'CREATE ROLE "$MOLAP_DB_USER" LOGIN PASSWORD ''$MOLAP_DB_PASSWORD''' WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '$MOLAP_DB_USER')\gexec
SELECT 'CREATE DATABASE "$MOLAP_DB_NAME" OWNER "$MOLAP_DB_USER"' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = '$MOLAP_DB_NAME')\gexec
\c "$MOLAP_DB_NAME"
CREATE EXTENSION IF NOT EXISTS postgis;
SQL
fi

xvfb-run -a mvn -B install
