#!/usr/bin/env bash
# Installs and starts PostgreSQL 15 and MariaDB on this machine, then creates the databases and
# users that conf/trinity.properties and the tests use, and applies conf/schema.sql.
# Safe to run twice.
set -euo pipefail
cd "$(dirname "$0")"

export DEBIAN_FRONTEND=noninteractive
apt-get update
apt-get install -y postgresql-15 mariadb-server

pg_lsclusters -h | grep -q '^15 *main ' || pg_createcluster 15 main
pg_lsclusters -h | grep -q '^15 *main .*online' || pg_ctlcluster 15 main start
service mariadb status >/dev/null 2>&1 || service mariadb start

# PostgreSQL: database and user trinity (password trinity), the application's own tables
su postgres -c "psql -v ON_ERROR_STOP=1 -q" <<'SQL'
DO $$BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'trinity') THEN
    CREATE ROLE trinity LOGIN PASSWORD 'trinity';
  END IF;
END$$;
SQL
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = 'trinity'\"" | grep -q 1 \
  || su postgres -c "createdb -O trinity trinity"
PGPASSWORD=trinity PGOPTIONS="-c client_min_messages=warning" psql -h localhost -U trinity -d trinity -v ON_ERROR_STOP=1 -q -f conf/schema.sql

# MariaDB: database and user jfdtest (password jfdtest), a JDBC target of the tests
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS jfdtest;
CREATE USER IF NOT EXISTS 'jfdtest'@'localhost' IDENTIFIED BY 'jfdtest';
CREATE USER IF NOT EXISTS 'jfdtest'@'127.0.0.1' IDENTIFIED BY 'jfdtest';
GRANT ALL ON jfdtest.* TO 'jfdtest'@'localhost';
GRANT ALL ON jfdtest.* TO 'jfdtest'@'127.0.0.1';
SQL
