#!/usr/bin/env bash
# Starts the marketplace API on PostgreSQL (Debian's package, on localhost) together with the
# stand-ins of stubs/: two sellers' APIs (ports 9101, 9102), the payment gateway (port 9200) and
# GreenMail for SMTP (port 3025, IMAP 3143, its API 8025). Makes the database and the marketplace settings row
# when they are missing. The API listens on port 8080; Ctrl-C stops everything.
set -euo pipefail
cd "$(dirname "$0")"

SALT_KEY=local-salt-key-of-the-gateway-stand-in
SALT_INDEX=1
MARKETPLACE_ID=1

if ! command -v pg_ctlcluster >/dev/null || ! command -v node >/dev/null || ! command -v mvn >/dev/null; then
	apt-get update && apt-get install -y postgresql nodejs maven openjdk-17-jdk-headless
fi
PG_VERSION=$(ls /etc/postgresql | sort -n | tail -1)
pg_ctlcluster "$PG_VERSION" main status >/dev/null || pg_ctlcluster "$PG_VERSION" main start

as_postgres() { su postgres -c "psql -v ON_ERROR_STOP=1 -tAc \"$1\""; }
[ "$(as_postgres "SELECT 1 FROM pg_roles WHERE rolname = 'marketplace'")" = 1 ] ||
	as_postgres "CREATE ROLE marketplace LOGIN PASSWORD 'marketplace'"
[ "$(as_postgres "SELECT 1 FROM pg_database WHERE datname = 'marketplace'")" = 1 ] ||
	as_postgres "CREATE DATABASE marketplace OWNER marketplace"

# The settings row that SellerController.init loads; Hibernate adds the other tables at start.
PGPASSWORD=marketplace psql -h localhost -U marketplace -d marketplace -v ON_ERROR_STOP=1 -q \
	-v id="$MARKETPLACE_ID" -v salt_key="$SALT_KEY" -v salt_index="$SALT_INDEX" <<'SQL'
CREATE TABLE IF NOT EXISTS marketplace_admin (id serial PRIMARY KEY, company_name varchar(255),
	email varchar(255), cod_status varchar(255), business_type varchar(255),
	minimum_purchase_amt integer NOT NULL, phonpe_url varchar(255), phonpe_merchant_id varchar(255),
	phonpe_salt_key varchar(255), phonpe_index varchar(255));
INSERT INTO marketplace_admin (id, company_name, email, cod_status, business_type, minimum_purchase_amt,
	phonpe_url, phonpe_merchant_id, phonpe_salt_key, phonpe_index)
VALUES (:id, 'Acme Market', 'admin@market.example', 'enabled', 'both', 10,
	'http://localhost:9200', 'MARKETPLACE', :'salt_key', :'salt_index')
ON CONFLICT (id) DO NOTHING;
SQL

mvn -q -DskipTests package dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 \
	-DoutputDirectory=target/stubs
mkdir -p report-abuse-images

trap 'kill $(jobs -p) 2>/dev/null' EXIT
node stubs/seller-api.js 9101 stubs/seller1-products.json &
node stubs/seller-api.js 9102 stubs/seller2-products.json &
SALT_KEY="$SALT_KEY" SALT_INDEX="$SALT_INDEX" node stubs/payment-gateway.js 9200 &
java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.api.port=8025 \
	-Dgreenmail.auth.disabled -jar target/stubs/greenmail-standalone-1.6.15.jar &
java -jar target/api-0.0.1-SNAPSHOT.jar --marketplaceId="$MARKETPLACE_ID"
